package com._1c.g5.fts.fcl.internal.idx.lucefied;

import com.google.common.collect.Iterators;

import java.util.Iterator;

import org.apache.lucene.index.IndexableField;

/**
 * Единственное поле в результате "лукефикации". В таком случае этот объект сам выступает итерируемым
 * и возвращает содержащееся в нем единственное поле.
 */
@SuppressWarnings("WeakerAccess")
public class SingleField implements ILucefiedEntity, Iterable<IndexableField>
{
    private final IndexableField field;

    public SingleField(IndexableField field)
    {
        this.field = field;
    }

    /* Implementation of interface ILucefiedEntity */

    @Override
    public Iterable<IndexableField> getFields()
    {
        // The entity is its own Iterable, so no wrapper collection is needed; every call to
        // iterator() yields the single field exactly once.
        return this;
    }

    /* Implementation of interface Iterable<IndexableField> */

    @Override
    public Iterator<IndexableField> iterator()
    {
        return Iterators.singletonIterator(field);
    }
}
