/*
 * Wraps a key and an element path into a rule whose text callback writes the parsed text into the
 * target FeedEntry.
 */
package net.mivorio.dev31753.app33035;

import java.util.ArrayList;

/**
 * Builds the text rules of the feed rule lists.
 */
final class RuleBuilder {
    private RuleBuilder() {
    }

    /**
     * Adds a rule that puts the text of the element at path into the entry under key. key must be
     * one of FeedEntry's literal keys, which it compares by reference.
     */
    static void addTextRule(ArrayList list, final String key, String path) {
        // key is captured by the anonymous rule, so it is final; one FeedEntry target receives the
        // text of every rule.
        list.add(new com.a.a.a.a(com.a.a.a.c.CHARACTER, path) {
            @Override
            public void handleParsedCharacters(String text, Object target) {
                ((FeedEntry) target).putValue(key, text);
            }
        });
    }
}
