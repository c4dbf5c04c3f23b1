/*
 * Fixed-capacity circular buffer of chars that overwrites its oldest character when full. endsWith
 * checks whether the newest characters match a sequence, and toString copies the contents out in
 * order. Capacity is a power of two, so every index is wrapped with a bit mask instead of a
 * modulo.
 */
package net.mivorio.dev31753.app33035;

import java.util.NoSuchElementException;

public final class CharRingBuffer {
    final char[] buffer;
    int head;
    int size;
    int mask;

    public CharRingBuffer(int numElements) {
        // Capacity is rounded up to a power of two (at least 4) so indices can be masked.
        if (numElements < 4) {
            numElements = 4;
        } else {
            // Rounds up to the next power of two by spreading the highest set bit to the right.
            // For example, 5 becomes 4 (100), then 111 (7), then 8. An exact power such as 8 stays
            // 8 because of the first decrement.
            numElements--;
            numElements |= numElements >>> 1;
            numElements |= numElements >>> 2;
            numElements |= numElements >>> 4;
            numElements |= numElements >>> 8;
            numElements |= numElements >>> 16;
            numElements++;
        }
        this.buffer = new char[numElements];

        // With a power-of-two length, index & mask equals the index modulo the length, even for
        // head - 1 = -1, which masks to length - 1.
        this.mask = this.buffer.length - 1;
    }

    public final int remainingCapacity() {
        return this.buffer.length - size;
    }

    public final void addFirst(char ch) {
        // Calculate the new head position.
        final int offset = (this.head - 1) & this.mask;

        // When the buffer is full, head - 1 is the slot of the last character, so the new first
        // character overwrites it and size stays at capacity.
        this.buffer[offset] = ch;
        this.head = offset;

        // check if full.
        if (this.size != this.buffer.length) {
            this.size++;
        }
    }

    public final boolean endsWith(CharSequence seq) {
        // not enough characters to test...
        if (this.size < seq.length())
            return false;

        // Compares the last seq.length() characters. With capacity 8, head 6 and size 4, the
        // content sits at 6, 7, 0 and 1 and the end is 10, so a two-character sequence is checked
        // at 8&7=0 and 9&7=1.
        int maxButNotOffset = this.size + this.head;
        int startPos = (maxButNotOffset - seq.length());

        for (int i = 0; i < seq.length(); i++) {
            if (this.buffer[(startPos + i) & mask] != seq.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    public final boolean endsWith(char[] chars) {
        // not enough characters to test...
        if (this.size < chars.length)
            return false;

        int maxButNotOffset = this.size + this.head;
        int startPos = (maxButNotOffset - chars.length);

        for (int i = 0; i < chars.length; i++) {
            if (this.buffer[(startPos + i) & mask] != chars[i]) {
                return false;
            }
        }
        return true;
    }

    public final char removeFirst() {
        char resultCh = '\0';
        // An empty buffer throws here, whereas peekFirst and peekLast return '\0' when empty.
        if (this.size == 0) {
            throw new NoSuchElementException();
        }

        resultCh = this.buffer[this.head];
        this.head = (this.head + 1) & mask;
        this.size--;

        return resultCh;
    }

    public final boolean addLast(char ch) {
        int offset = this.head + this.size;
        offset = offset & this.mask;
        this.buffer[offset] = ch;

        // full buffer case: drop the first element.
        if (this.size == this.buffer.length) {
            // Overwriting the oldest slot and moving head forward keeps the newest capacity
            // characters; the method returns true in both branches.
            this.head = (this.head + 1) & mask;
        } else {
            size++;
        }

        return true;
    }

    public final char peekFirst() {
        return this.size == 0 ? '\0' : this.buffer[this.head];
    }

    public final char peekLast() {
        return this.size == 0 ? '\0' : this.buffer[(this.head + this.size - 1) & mask];
    }

    @Override
    public final String toString() {
        final char[] buf = new char[this.size];
        int end;

        if (this.size > 0) {
            // If we are wrapped, copy in two sections, rather than piecemeal...
            end = (this.head + this.size) & mask;

            // Start copying.
            if (this.head < end) {
                // One segment of memory
                System.arraycopy(this.buffer, this.head, buf, 0, this.size);
            } else if (this.head == 0) {
                // Reached when the buffer is full starting at index 0: end wraps to 0, which fails
                // the head < end test.
                System.arraycopy(this.buffer, 0, buf, 0, this.size);
            } else if (this.head >= end) {
                // Two segments of memory
                int firstPart = this.buffer.length - this.head;
                // Example: with capacity 8, head 6 and size 4, end is 2, so two characters are
                // copied from 6..7 and then two from 0..1.
                System.arraycopy(this.buffer, this.head, buf, 0, firstPart);
                System.arraycopy(this.buffer, 0, buf, firstPart, end);
            }
        }

        return new String(buf);
    }

}
