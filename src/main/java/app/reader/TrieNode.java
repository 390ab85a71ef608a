/*
 * Builds and queries a character trie. insert recurses one character per level and sets terminal
 * on the node of the last one, while search walks the same path iteratively and reports through a
 * SearchResult whether the text is a whole word, a prefix of longer words, or neither. A node
 * keeps up to three children in a sorted array and moves them into a HashMap when a fourth
 * arrives, and search checks the array before the map.
 */
package app.reader;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

final class TrieNode implements Comparable
{

    /**
     * Maps each character to one Character instance so nodes created by insert for the same
     * character share a key object.
     */
    private static final HashMap charCache = new HashMap(16, 0.95F);

    private Character key;

    private HashMap children;

    private TrieNode[] childArray;

    private int childCount = 0;

    /**
     * Holds the insty value of the last insert that ended here; search counts only 1 as a whole
     * word.
     */
    private int terminal = 0;

    @Override
    public final int compareTo(Object o1)
    {
        TrieNode other = (TrieNode)o1;
        // Ordering by key keeps the child array sorted and lets binary search find a probe node.
        return this.key.compareTo(other.key);
    }

    TrieNode(Character chr) {
        if (chr == null) {
            throw new IllegalArgumentException("参数为空异常，字符不能为空");
        } else {
            this.key = chr;
        }
    }

    // flags: 1 = whole word matched, 0x10 = matched as a prefix of longer words
    final SearchResult search(char[] words, int offset, int len, SearchResult sr) {
        TrieNode node = this;
        TrieNode subNode;

        while(true) {
            if (sr == null) {
                sr = new SearchResult();
                sr.begin = offset;
            } else {
                sr.flags = 0;
            }

            sr.end = offset;
            Character chr = new Character(words[offset]);
            subNode = null;
            TrieNode[] childNodes = node.childArray;
            Map childMap = node.children;
            int hit;
            if (childNodes != null) {
                TrieNode probe = new TrieNode(chr);
                if ((hit = Arrays.binarySearch(childNodes, 0, node.childCount, probe)) >= 0) {
                    subNode = childNodes[hit];
                }
            } else if (childMap != null) {
                subNode = (TrieNode)childMap.get(chr);
            }

            if (subNode == null) {
                // A missing child ends the walk with flags 0 and end at the unmatched character.
                return sr;
            }

            // Stop on the last requested character: with ab and abc stored, searching ab from the
            // root ends here at b, giving flags 1|16 = 17, end 1 and node b.
            if (len <= 1) {
                break;
            }

            ++offset;
            --len;
            node = subNode;
        }

        if (len == 1) {
            if (subNode.terminal == 1) {
                sr.flags |= 1;
            }

            if (subNode.childCount > 0) {
                sr.flags |= 16;
                sr.node = subNode;
            }
        }

        return sr;
    }

    // children live in a small sorted array until a fourth one moves them into a map
    final synchronized void insert(char[] words, int offset, int len, int insty) {
        Character chr = new Character(words[offset]);
        Character sbNode = (Character)charCache.get(chr);
        if (sbNode == null) {
            charCache.put(chr, chr);
            sbNode = chr;
        }

        Object child = null;
        TrieNode[] childs;
        TrieNode trieNode;
        if (this.childCount <= 3) {
            childs = this.getChildArray();
            trieNode = new TrieNode(sbNode);
            int index = Arrays.binarySearch(childs, 0, this.childCount, trieNode);
            if (index >= 0) {
                child = childs[index];
            }

            // Only insty 1 creates nodes; any other value just overwrites terminal on a word that
            // already exists.
            if (child == null && insty == 1) {
                child = trieNode;
                if (this.childCount < 3) {
                    childs[this.childCount] = trieNode;
                    ++this.childCount;
                    Arrays.sort(childs, 0, this.childCount);
                } else {
                    // A fourth child: the three array entries and the new node go into the map and
                    // the array is dropped, so childCount 4 sends later calls to the map branch.
                    HashMap map = this.getChildMap();
                    moveToMap(childs, map);
                    map.put(sbNode, trieNode);
                    ++this.childCount;
                    this.childArray = null;
                }
            }
        } else {
            Map childMap = this.getChildMap();
            child = (TrieNode)childMap.get(sbNode);
            if (child == null && insty == 1) {
                child = new TrieNode(sbNode);
                childMap.put(sbNode, child);
                ++this.childCount;
            }
        }

        if (child != null) {
            // Further characters recurse into the child; on the last one the child's terminal is
            // set.
            if (len > 1) {
                ((TrieNode)child).insert(words, offset + 1, len - 1, insty);
            } else if (len == 1) {
                ((TrieNode)child).terminal = insty;
            }
        }

    }

    private TrieNode[] getChildArray() {
        if (this.childArray == null) {
            synchronized(this) {
                if (this.childArray == null) {
                    this.childArray = new TrieNode[3];
                }
            }
        }

        return this.childArray;
    }

    private HashMap getChildMap() {
        if (this.children == null) {
            synchronized(this) {
                if (this.children == null) {
                    this.children = new HashMap(6, 0.8F);
                }
            }
        }

        return this.children;
    }

    private static void moveToMap(TrieNode[] trieNodes, HashMap chars) {
        for (TrieNode trieNode : trieNodes) {
            if (trieNode != null) {
                chars.put(trieNode.key, trieNode);
            }
        }

    }

}
