/*
 * Wraps one field name and a list of alternative token byte values so they can be indexed as
 * several Lucene StringFields under that same name, each indexed without being stored.
 */
package com._1c.g5.fts.fcl.internal.idx.lucefied;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Objects;

import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.util.BytesRef;

/**
 * Набор полей в результате "лукефикации", когда хранится несколько вариантов одного и того же токена.
 */
@SuppressWarnings("WeakerAccess")
public class AlternativeFields implements ILucefiedEntity
{
    private final String fieldName;
    private final List<BytesRef> alternatives;

    public AlternativeFields(String fieldName, List<BytesRef> alternatives)
    {
        this.fieldName = fieldName;
        this.alternatives = alternatives;
    }

    /* Implementation of interface ILucefiedEntity */

    @Override
    public Iterable<IndexableField> getFields()
    {
        // Guava's transform returns a lazy view, so a new StringField is built each time an
        // element is read; a null alternative fails with NullPointerException only at that moment,
        // not in the constructor.
        return Lists.transform(alternatives, alt -> new StringField(fieldName, Objects.requireNonNull(alt), Field.Store.NO));
    }
}
