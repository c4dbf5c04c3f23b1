/*
 * Stand-in for the rule type enum (IRule.Type, shrunk to com.a.a.a.c) of the XML rule-parsing
 * library the app was built with; that library is not available from a repository.
 */
package com.a.a.a;

public enum c {
    /** Called at the start and at the end tag of the element at the rule's path. */
    TAG,
    /** Called once per declared attribute name at the start tag, in declaration order. */
    ATTRIBUTE,
    /** Called with the element's text at its end tag. */
    CHARACTER
}
