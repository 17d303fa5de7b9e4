/*
 * Static factories and null-tolerant checks for Java collections. The builders return new
 * ArrayList, LinkedList, HashSet, TreeSet, LinkedBlockingQueue and map instances, optionally
 * filled from varargs or from key/value Pair objects. The isEmpty, isNotEmpty and size checks
 * treat a null reference as empty. The nested Pair is an immutable holder with value-based
 * equality, so it can act as a map key or set element. The map builders turn pairs into entries in
 * argument order.
 */
package com.melnofen.android.core.util;

import com.melnofen.android.core.data.TypedOrderedHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

public class CollectionUtil {

    private CollectionUtil() {}

    public static <K,V> Pair<K,V> pair(K key, V value) {
        return new Pair<K,V>(key, value);
    }

    /**
     *
     * @return a List that is thread safe
     */
    public static <K> List<K> newSynchronizedList() {
        // Collections.synchronizedList guards only single calls, so iterating the result still
        // requires synchronizing on the returned list.
        return Collections.synchronizedList(CollectionUtil.<K>newArrayList());
    }

    public static <K> List<K> newArrayList() {
        return new ArrayList<K>();
    }

    public static <K> List<List<K>> newDoubleArrayList()
    {
        return new ArrayList<List<K>>();
    }

    /**
     * Arrays.asList only wraps the varargs array, so it is copied into a new ArrayList to make the
     * result resizable. The bound E extends K lets callers pass subtypes and still get a List<K>.
     */
    public static <K, E extends K> List<K> newArrayList(E... params) {
        return new ArrayList<K>(Arrays.asList(params));
    }

    public static <K> List<K> newLinkedList() {
        return new LinkedList<K>();
    }

    public static <K, E extends K> List<K> newLinkedList(E... params) {
        return new LinkedList<K>(Arrays.asList(params));
    }

    public static <K> Set<K> newHashSet() {
        return new HashSet<K>();
    }

    public static <K, E extends K> Set<K> newHashSet(E... params) {
        return new HashSet<K>(Arrays.asList(params));
    }

    /**
     * Each primitive is boxed by hand, since Arrays.asList on an int[] would yield one element,
     * the array itself. Duplicates collapse, so {1, 1, 2} gives a set of size 2.
     */
    public static Set<Integer> newHashSet(int[] params) {
        HashSet<Integer> set = new HashSet<Integer>();
        for ( int param : params ) {
            set.add(param);
        }
        return set;
    }

    public static <K> Set<K> newHashSet(Collection<K> toCopy) {
        return new HashSet<K>(toCopy);
    }

    public static <K> LinkedBlockingQueue<K> newConcurrentQueue() {
        return new LinkedBlockingQueue<K>();
    }

    public static <K, E extends K> LinkedBlockingQueue<K> newConcurrentQueue(E... params) {
        return new LinkedBlockingQueue<K>(Arrays.asList(params));
    }

    public static <K> ThreadLocal<K> newThreadLocal() {
        return new ThreadLocal<K>();
    }

    public static <K> TreeSet<K> newTreeSet(Comparator<? super K> comparator) {
        return new TreeSet<K>(comparator);
    }

    /**
     * Natural ordering is used, so every element must be Comparable. Elements that compare equal
     * are kept once.
     */
    public static <K, E extends K> TreeSet<K> newTreeSet(E... params) {
        return new TreeSet<K>(Arrays.asList(params));
    }

    /**
     * Null pairs are skipped. When keys repeat, the later pair wins, so pair("a", 1), pair("a", 2)
     * maps "a" to 2.
     */
    public static <K, L> Map<K, L> newHashMap(Pair<? extends K, ? extends L>... pairs) {
        Map<K, L> hashMap = new HashMap<K, L>();
        for (Pair<? extends K, ? extends L> pair : pairs) {
            if (pair != null) {
                hashMap.put(pair.getKey(), pair.getValue());
            }
        }
        return hashMap;
    }

    /**
     * Same filling rules as newHashMap, with null pairs skipped and later duplicate keys
     * overwriting, but into a TypedOrderedHashMap.
     */
    public static <K, L> TypedOrderedHashMap<K, L> newTypedOrderedHashMap(Pair<? extends K, ? extends L>... pairs) {
        TypedOrderedHashMap<K, L> hashMap = new TypedOrderedHashMap<K, L>();
        for (Pair<? extends K, ? extends L> pair : pairs) {
            if (pair != null) {
                hashMap.put(pair.getKey(), pair.getValue());
            }
        }
        return hashMap;
    }

    /**
     * A null collection counts as empty, so callers need no separate null check.
     */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static boolean isEmpty(Object[] objects) {
        return objects == null || objects.length == 0;
    }

    public static boolean isNotEmpty(Object[] objects) {
        return !isEmpty(objects);
    }

    /**
     * Unlike size, a null list is not tolerated: the for-each loop throws NullPointerException.
     * For [a, null, b] the result is 2.
     */
    public static int sizeWithoutNulls(List<?> list) {
        int count = 0;
        for (Object item : list) {
            if (item != null) {
                count++;
            }
        }
        return count;
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static void addAll(Vector toAddTo, Vector toAdd) {
        // Elements are appended in index order after the existing contents of toAddTo.
        for (int i = 0; i < toAdd.size(); i++) {
            toAddTo.addElement(toAdd.elementAt(i));
        }
    }

    /**
     * Returns true if the array contains the specified object, false otherwise.
     *
     * @param array The array to search.
     * @param object The object to search for within the array.
     * @return true if the object was found, false otherwise.
     */
    public static boolean contains(final String[] array, final String object)
    {
        boolean contains = false;
        for (int i = 0; i < array.length; i++)
        {
            // Each array element is the receiver of equals, so a null element throws
            // NullPointerException, while a null search value matches nothing.
            if (array[i].equals(object))
            {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Null and empty lists count as equal, so null versus [] gives true. An empty or null side
     * against a non-empty side gives false. Two non-empty lists fall back to List.equals, which
     * compares elements in order.
     */
    public static boolean equals(List lhs, List rhs) {
        if ((isEmpty(lhs) && isNotEmpty(rhs)) || (isNotEmpty(lhs) && isEmpty(rhs))) {
            return false;
        } else if (isNotEmpty(lhs) && isNotEmpty(rhs)) {
            return lhs.equals(rhs);
        }
        return true;
    }

    /**
     * An immutable key/value holder whose equals and hashCode depend on both components.
     */
    public final static class Pair<K, V> {
        private final K _key;
        private final V _value;

        public Pair(K key, V value) {
            _key = key;
            _value = value;
        }

        public K getKey() {
            return _key;
        }

        public V getValue() {
            return _value;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }

            if (!(other instanceof Pair)) {
                return false;
            }

            Pair<K,V> otherPair = null;
            try {
                otherPair = (Pair<K,V>) other;
            } catch (ClassCastException e) {
                return false;
            }

            // A null key equals only a null key. The value check below follows the same rule.
            if (_key != null) {
                if (!_key.equals(otherPair._key)) {
                    return false;
                }
            } else if (otherPair._key != null ) {
                return false;
            }

            if (_value != null) {
                if (!_value.equals(otherPair._value)) {
                    return false;
                }
            } else if (otherPair._value != null) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Null parts contribute 0, matching equals. For example, key hash 1 and value hash 2
            // give 31 * 1 + 2 = 33.
            int result = _key != null ? _key.hashCode() : 0;
            result = 31 * result + (_value != null ? _value.hashCode() : 0);
            return result;
        }
    }
}
