package com._1c.g5.fts.fcl.internal.idx.lucefied;

import org.apache.lucene.index.IndexableField;

/**
 * Абстракция над коллекцией "лукефицированных" полей, предназначенной для индексирования в Лусене, отражающая тот факт,
 * что в качестве результата могут выступать:
 * <ul>
 * <li>поле с единственным значением,</li>
 * <li>коллекция полей с различными значениями,</li>
 * <li>коллекция полей, где одно поле хранит несколько альтернативных значений.</li>
 * </ul>
 */
public interface ILucefiedEntity
{
    /**
     * Returns the fields to add to one Lucene document; callers only iterate them, so any of the
     * three shapes fits.
     */
    Iterable<IndexableField> getFields();    //NOSONAR Iterable is right here
}
