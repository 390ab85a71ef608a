/*
 * A Set that stores each element as both key and value of a SimpleMap, so membership, size and
 * iteration all come from the map's keys. addAll has a fast path for another DedupSet that reads
 * its backing arrays directly.
 */
package app.reader;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;

@Deprecated
public final class DedupSet<E> extends AbstractSet<E> {
    /**
     * Key and value are always the same object; the map is used only for its key lookup.
     */
    private final SimpleMap<E, E> map = new SimpleMap<>();

    @Override
    public final Iterator<E> iterator() {
        return this.map.keySet().iterator();
    }

    @Override
    public final int size() {
        return this.map.size();
    }

    @Override
    public final boolean add(E e) {
        // An element already present is not replaced, so the first equal instance added is the one
        // kept.
        if (this.map.containsKey(e)) {
            return false;
        }
        this.map.put(e, e);
        return true;
    }

    @Override
    public final boolean contains(Object object) {
        return this.map.containsKey(object);
    }

    @Override
    public final boolean remove(Object object) {
        if (!this.map.containsKey(object)) {
            return false;
        }
        this.map.remove(object);
        return true;
    }

    @Override
    public final void clear() {
        this.map.clear();
    }

    @Override
    public final boolean addAll(Collection<? extends E> collection) {
        // Other collection types go through AbstractSet.addAll, which calls add once per element.
        if (!(collection instanceof DedupSet)) {
            return super.addAll(collection);
        }
        DedupSet other = (DedupSet) collection;
        int initialSize = size();
        MapCore myMap = this.map;
        MapCore otherMap = other.map;
        int otherSize = otherMap.count;
        // Capacity is grown first so the array copies and puts below fit without resizing in the
        // middle of the loop.
        myMap.ensureCapacity(myMap.count + otherSize);
        int i;
        if (myMap.count != 0) {
            for (i = 0; i < otherSize; i++) {
                // Keys sit at even slots and values at odd slots; putting a key that already
                // exists leaves count unchanged.
                myMap.put(otherMap.array[i << 1], otherMap.array[(i << 1) + 1]);
            }
        } else if (otherSize > 0) {
            // Empty target: copy the hash and key/value arrays directly.
            System.arraycopy(otherMap.hashes, 0, myMap.hashes, 0, otherSize);
            System.arraycopy(otherMap.array, 0, myMap.array, 0, otherSize << 1);
            myMap.count = otherSize;
        }
        // Example: this holds {a} and the other holds {a, b}; a is put again with no growth, b is
        // added, size goes from 1 to 2, and the method returns true.
        if (size() > initialSize) {
            return true;
        }
        return false;
    }
}
