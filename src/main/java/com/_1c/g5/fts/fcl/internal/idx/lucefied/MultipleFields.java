/*
 * Holds an already built list of Lucene fields and returns that same list for indexing, so later
 * changes to the list show up here.
 */
package com._1c.g5.fts.fcl.internal.idx.lucefied;

import java.util.List;

import org.apache.lucene.index.IndexableField;

/**
 * Набор полей в результате "лукефикации".
 */
@SuppressWarnings("WeakerAccess")
public class MultipleFields implements ILucefiedEntity
{
    private final List<IndexableField> fields;

    public MultipleFields(List<IndexableField> fields)
    {
        this.fields = fields;
    }

    /* Implementation of interface ILucefiedEntity */

    @Override
    public Iterable<IndexableField> getFields()
    {
        return fields;
    }
}
