package app.reader;

import org.wltea.analyzer.core.Lexeme;

/**
 * Keeps Tokens sorted ascending by compareTo with no duplicates; a Lexeme that compares equal to
 * one already held is rejected.
 */
class LexemeList
{
    Node2 head;

    Node2 tail;

    int size = 0;

    /**
     * Returns false when an equal Lexeme is already present. The tail is checked first, so tokens
     * that arrive in ascending order are appended in constant time.
     */
    final boolean add(Lexeme lexeme)
    {
        LexemeList.Node2 node = new LexemeList.Node2(lexeme);
        if (this.size == 0)
        {
            this.head = node;
            this.tail = node;
            ++this.size;
            return true;
        }
        else if (this.tail.lexeme.compareTo(node.lexeme) == 0)
        {
            return false;
        }
        else if (this.tail.lexeme.compareTo(node.lexeme) < 0)
        {
            this.tail.next = node;
            node.prev = this.tail;
            this.tail = node;
            ++this.size;
            return true;
        }
        else if (this.head.lexeme.compareTo(node.lexeme) > 0)
        {
            this.head.prev = node;
            node.next = this.head;
            this.head = node;
            ++this.size;
            return true;
        }
        else
        {
            // This branch runs only when head <= new < tail, so the walk stops at the head at the
            // latest. That keeps aNode non-null, and aNode.next non-null below.
            LexemeList.Node2 aNode;
            // walk back from the tail to the first node not greater than the new one
            for (aNode = this.tail; aNode != null && aNode.lexeme.compareTo(node.lexeme) > 0; aNode = aNode.prev)
            {
            }

            if (aNode.lexeme.compareTo(node.lexeme) == 0)
            {
                return false;
            }
            else if (aNode.lexeme.compareTo(node.lexeme) < 0)
            {
                node.prev = aNode;
                node.next = aNode.next;
                aNode.next.prev = node;
                aNode.next = node;
                ++this.size;
                return true;
            }

            return false;
        }

    }

    /**
     * Removes and returns the smallest Lexeme, or null when the list is empty.
     */
    final Lexeme poll()
    {
        if (this.size == 1)
        {
            Lexeme first = this.head.lexeme;
            this.head = null;
            this.tail = null;
            --this.size;
            return first;
        }
        else if (this.size > 1)
        {
            Lexeme first = this.head.lexeme;
            this.head = this.head.next;
            --this.size;
            return first;
        }
        else
        {
            return null;
        }
    }


    final class Node2 implements Comparable
    {
        Lexeme lexeme;

        LexemeList.Node2 next;

        LexemeList.Node2 prev;

        private LexemeList owner = LexemeList.this;

        @Override
        public final int compareTo(Object o1)
        {
            LexemeList.Node2 other = (LexemeList.Node2)o1;
            return this.lexeme.compareTo(other.lexeme);
        }

        Node2(Lexeme lexeme) {
            if (lexeme == null) {
                throw new IllegalArgumentException("lexeme must not be null");
            } else {
                this.lexeme = lexeme;
            }
        }


    }
}
