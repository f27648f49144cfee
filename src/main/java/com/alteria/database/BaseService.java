/*
 * Generic persistence contract for one entity type: save, update, delete and find by integer id,
 * plus a count, a filtered range query and a full listing.
 */
package com.alteria.database;

import java.util.List;

public interface BaseService<T> {

    public void save(T t);

    public void delete(Integer id);

    public void update(T t);

    public T find(Integer id);
    
    public int getCount();
    
    public List<T> getData(long from, long offset, String cond);
    
    public List<T> getAllData();
}
