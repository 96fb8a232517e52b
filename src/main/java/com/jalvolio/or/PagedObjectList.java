package com.jalvolio.or;

import java.util.AbstractList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The objects of a paged query: the page given at creation is held, other pages are read from the
 * database when an index in them is asked for. Indexes count from the first row of the whole
 * result; size() is the number of rows of the whole result (counted once, when first asked).
 */
public class PagedObjectList<E> extends AbstractList<E> implements ObjectList<E> {

    private final ObjectQuery<E> _query;
    private final int _pageSize;
    private final Map<Integer, List<E>> _pages = new HashMap<Integer, List<E>>();
    private Integer _size;

    public PagedObjectList(ObjectQuery<E> query, List<E> firstPage) {
        _query = query;
        _pageSize = query.getPageSize() > 0 ? query.getPageSize() : Math.max(1, firstPage.size());
        int first = query.getFirstResult();
        if (first % _pageSize == 0) {
            _pages.put(Integer.valueOf(first / _pageSize), firstPage);
        }
        // a page that does not start at a page boundary is read again by pages
    }

    public E get(int index) {
        if (index < 0) {
            throw new IndexOutOfBoundsException("Index " + index);
        }
        Integer pageNo = Integer.valueOf(index / _pageSize);
        List<E> page = _pages.get(pageNo);
        if (page == null || page.size() < Math.min(_pageSize, size() - pageNo.intValue() * _pageSize)) {
            page = PersistenceService.current().getJdbcService().fetchPage(_query, pageNo.intValue() * _pageSize, _pageSize);
            _pages.put(pageNo, page);
        }
        int offset = index - pageNo.intValue() * _pageSize;
        if (offset >= page.size()) {
            throw new IndexOutOfBoundsException("Index " + index + ", size " + size());
        }
        return page.get(offset);
    }

    public int size() {
        if (_size == null) {
            _size = Integer.valueOf(PersistenceService.current().getJdbcService().count(_query));
        }
        return _size.intValue();
    }
}
