package app.reader;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

public class SimpleMap<K, V> extends MapCore<K, V> {
    public Set<K> keySet() {
        return new AbstractSet<K>() {
            @Override
            public Iterator<K> iterator() {
                return new Iterator<K>() {
                    private int index;
                    private boolean canRemove;

                    @Override
                    public boolean hasNext() {
                        return index < count;
                    }

                    @Override
                    public K next() {
                        if (!hasNext()) {
                            throw new NoSuchElementException();
                        }
                        canRemove = true;
                        return keyAt(index++);
                    }

                    @Override
                    public void remove() {
                        if (!canRemove) {
                            throw new IllegalStateException();
                        }
                        removeAt(--index);
                        canRemove = false;
                    }
                };
            }

            @Override
            public int size() {
                return count;
            }
        };
    }
}
