package com.renvaza.common.utils.collectionstuff;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A SET thats based on an {@link ArrayList}. Take care that add and addAll
 * perform O(n) calls. So take care in using this class.
 * 
 * @param <E> the element type
 */
@SuppressWarnings("serial")
public class ArraySet<E> extends ArrayList<E> implements Set<E>{

    /**
     * Creates a new ArrayList-based Set
     */
    public ArraySet(){
       
    }

    /**
     * Creates a new ArrayList-based set
     * @param old the corresponding collection
     */
    public ArraySet(Collection<? extends E> old){
        this.addAll(old);
    }

    /**
     * Creates a new ArrayList-based Set
     * @param size initial capacity
     */
    public ArraySet(int size){
        super(size);
    }
    
    /**
     * Adds an entry to the set
     * @param e the data
     * @return true if data is added, otherwise false
     */
    @Override
    public boolean add(E e) {
        if(this.contains(e))
            return false;
        return super.add(e);
    }

    /**
     * Adds an entry to the set at the specified index
     * @param index Index where new data is set
     * @param e the data
     */
    @Override
    public void add(int index, E e) {
        if(this.contains(e))
            return;
        super.add(index, e);
    }

    /**
     * Adds a collection to the set. 
     * @param c The collection
     * @return true if data is changed, otherwise false
     */
    @Override
    public boolean addAll(Collection<? extends E> c) {
        ArrayList<? extends E> l = new ArrayList<E>(new LinkedHashSet<E>(c));
        for (Iterator<? extends E> iterator = l.iterator(); iterator.hasNext();) {
            E type = iterator.next();
            if(this.contains(type))
                iterator.remove();
        }
        return super.addAll(l);
    }

    /**
     * Adds a collection in the set at a specific index. 
     * @param index Index to insert data
     * @param c the collection
     * @return true if data is changed, otherwise false
     */
    @Override
    public boolean addAll(int index, Collection<? extends E> c) {
        ArrayList<? extends E> l = new ArrayList<E>(new LinkedHashSet<E>(c));
        for (Iterator<? extends E> iterator = l.iterator(); iterator.hasNext();) {
            E type = iterator.next();
            if(this.contains(type))
                iterator.remove();
        }
        return super.addAll(index,l);
    }
}
