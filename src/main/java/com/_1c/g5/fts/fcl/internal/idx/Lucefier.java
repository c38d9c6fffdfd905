package com._1c.g5.fts.fcl.internal.idx;

import com._1c.g5.fts.fcl.internal.FieldLayout;
import com._1c.g5.fts.fcl.internal.analysis.IFtsAnalyzer;
import com._1c.g5.fts.fcl.internal.idx.lucefied.AlternativeFields;
import com._1c.g5.fts.fcl.internal.idx.lucefied.ILucefiedEntity;
import com._1c.g5.fts.fcl.internal.idx.lucefied.SingleField;
import com._1c.g5.fts.fcl.internal.util.LuceneUtils;
import com.e1c.annotations.Nullable;
import com.e1c.g5.fts.fcl.api.DeleteDocumentsByOmdRequest;
import com.e1c.g5.fts.fcl.api.DeleteDocumentsRequest;
import com.e1c.g5.fts.fcl.api.Document;
import com.e1c.g5.fts.fcl.api.IndexingRequest;
import com.e1c.g5.fts.fcl.api.MetaName;
import com.e1c.g5.fts.fcl.api.Omd;
import com.e1c.g5.fts.fcl.api.Property;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.lucene.document.BinaryDocValuesField;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.FloatDocValuesField;
import org.apache.lucene.document.NumericDocValuesField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.index.Term;
import org.apache.lucene.util.BytesRef;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IL entities to Lucene form converter
 */
class Lucefier
{
  private static final Logger LOGGER = LoggerFactory.getLogger(Lucefier.class);

  /**
   * An empty array used only to type the toArray result.
   */
  private static final Term [] TERMS_TYPE_HINT = new Term[0];
  
  private final IndexingRequest indexingRequest;
  private final RichIndexingRequest request;
  private final IFtsAnalyzer analyzer;
  /**
   * Cached OMD field lists keyed by OMD ID. They live for one request and are shared by all
   * documents in it.
   */
  private final Map<String, List<IndexableField>> lucefiedOmdCache;
  private BytesRef baseIdCached = null;

  /**
   * @param indexingRequest Raw request
   * @param request        Unpacked request
   * @param analyzer        Analyzer
   */
  Lucefier(IndexingRequest indexingRequest, RichIndexingRequest request, IFtsAnalyzer analyzer)
  {
    this.indexingRequest = indexingRequest;
    this.request = request;
    this.analyzer = analyzer;
    this.lucefiedOmdCache = new HashMap<>(request.getDocsCount());
  }

  /**
   * @return IDs of all passed IL entities (for add modify operations)
   */
  Term[] getIds()
  {
    // These terms target the indexed "id" StringField written by lucefyDocument, so they match
    // previously indexed copies.
    return Lists.transform(request.getRequest().getDocumentsList(),
        new Function<Document, Term>() {
          public Term apply(Document document)
          {
            return new Term(FieldLayout.ID, LuceneUtils.makeBytesRef(document.getId()));
          }
        }).toArray(TERMS_TYPE_HINT);

  }

  /**
   * Lucefies passed IL documents
   *
   * @return Lucefied documents
   */
  Iterable<Iterable<IndexableField>> lucefy()
  {
    // A lazy view: each read of an element converts the document again.
    return Lists.transform(request.getRequest().getDocumentsList(),
        new Function<Document, Iterable<IndexableField>>() {
          public Iterable<IndexableField> apply(Document document)
          {
            return lucefyDocument(document);
          }
        });
  }

  /**
   * Transforms document IDs to deletion terms
   *
   * @param request Request
   * @return Deletion terms
   */
  static Term[] lucefyDeletion(DeleteDocumentsRequest request)
  {
    return Lists.transform(request.getIdList(),
        new Function<String, Term>()
        {
          public Term apply(String id)
          {
            return new Term(FieldLayout.ID, LuceneUtils.makeBytesRef(id));
          }
        }).toArray(TERMS_TYPE_HINT);

  }

  /**
   * Transforms OMD IDs to deletion terms
   *
   * @param request Request
   * @return Deletion terms
   */
  static Term[] lucefyDeletion(DeleteDocumentsByOmdRequest request)
  {
    return Lists.transform(request.getOmdIdList(),
        new Function<String, Term>()
        {
          public Term apply(String omdId)
          {
            // Matches the stored "omd" StringField, so every document of that OMD is deleted.
            return new Term(FieldLayout.OMD, LuceneUtils.makeBytesRef(omdId));
          }
        }).toArray(TERMS_TYPE_HINT);

  }

  /**
   * Lucefies passed document
   * {@link Document#getId()} is handled as BinaryDocValuesField("id",...) to allow sorting.
   *
   * @param document IL document to be lucefied
   * @return Lucefied document
   */
  @VisibleForTesting
  Iterable<IndexableField> lucefyDocument(Document document)
  {
    final Omd omd = request.getOmdInfo(document);
    assert omd != null;// existence is provided by wider document/omd relation check

    // The cached OMD list is copied so that adding this document's fields does not change the
    // cache.
    final List<IndexableField> doc = new ArrayList<>(lucefyOmd(document.getOmdId()));

    final BytesRef idBytesRef = LuceneUtils.makeBytesRef(document.getId());
    // The same ID bytes go into doc values for sorting and into an indexed StringField for lookup
    // and deletion.
    doc.add(new BinaryDocValuesField(FieldLayout.ID, idBytesRef));
    doc.add(new StringField(FieldLayout.ID, idBytesRef, Field.Store.NO));
    doc.add(new StringField(FieldLayout.OMD, LuceneUtils.makeBytesRef(document.getOmdId()), Field.Store.YES));

    doc.add(new NumericDocValuesField(FieldLayout.FLAGS, 0L));
    lucefyDocumentProperties(document, doc);

    // A zero weight adds no field, so an absent "omd_weight" means zero.
    if (0f != omd.getWeight())
    {
      doc.add(new FloatDocValuesField(FieldLayout.OMD_WEIGHT, omd.getWeight()));
    }

    if (document.hasCreated())
    {
      // Only the seconds part of the creation time is stored.
      doc.add(new NumericDocValuesField(FieldLayout.CREATED, document.getCreated().getSeconds()));
    }

    if (0 != document.getVersion())
    {
      doc.add(new NumericDocValuesField(FieldLayout.VERSION, document.getVersion()));
    }

    // The boost property index is stored plus one, so 0 means no boost property. For example, a
    // value of 3 reads the property at index 2.
    if (0 != omd.getBoostFieldIdxPlusOne())
    {
      float boostValue = calcBoostValue(document.getPropertiesList().get(omd.getBoostFieldIdxPlusOne() - 1));
      // A zero result, whether from an out-of-range value, a non-double value or an actual 0.0,
      // adds no field.
      if (0f != boostValue)
      {
        doc.add(new FloatDocValuesField(FieldLayout.BOOST, boostValue));
      }
    }

    // Fields of all embedded documents go into this same Lucene document.
    lucefyEmbeddedDocuments(document, doc);

    return doc;
  }

  /**
   * Lucefies passed IL OMD
   *
   * @param omdId OMD UUID
   * @return Lucefied OMD
   * @throws NullPointerException Undefined OMD UUID
   */
  @VisibleForTesting
  List<IndexableField> lucefyOmd(String omdId)
  {
    List<IndexableField> result = lucefiedOmdCache.get(omdId);
    if (null == result)
    {
      // An OMD ID absent from the request throws NullPointerException here.
      Omd omd = Objects.requireNonNull(request.getOmdInfo(omdId));
      result = new ArrayList<>();
      lucefiedOmdCache.put(omdId, result);

      result.addAll(lucefyOmdMetaName(omd.getName()));
      for (MetaName prop : omd.getPropertiesList())
      {
        result.addAll(lucefyOmdMetaName(prop));
      }
    }
    return result;
  }

  private List<IndexableField> lucefyOmdMetaName(MetaName metaName)
  {
    // Capacity covers the main name plus each synonym.
    List<IndexableField> result = new ArrayList<>(metaName.getSynonymsList().size() + 1);
    result.add(lucefyString(metaName.getMainName()));
    for (String synonym: metaName.getSynonymsList())
    {
      result.add(lucefyString(synonym));
    }
    return result;
  }


  private IndexableField lucefyString(String text)
  {
    // Names, synonyms and text properties all share the single "text" field.
    return new TextField(FieldLayout.TEXT, analyzer.analyzeText(FieldLayout.TEXT, text));
  }

  /**
   * Lucefies document property
   *
   * @param prop Property
   * @return Lucefied property (null for empty property)
   */
  @Nullable
  @VisibleForTesting
  ILucefiedEntity lucefyDocumentProperty(Property prop)
  {
    switch (prop.getPropType())
    {
      case DOUBLE_NUM:
        // Numbers and timestamps are indexed as several alternative forms in the "text" field.
        return new AlternativeFields(FieldLayout.TEXT, analyzer.getDataTypeAnalyzer().getIndexingSynonyms(prop.getDoubleNum()));

      case INT_NUM:
        return new AlternativeFields(FieldLayout.TEXT, analyzer.getDataTypeAnalyzer().getIndexingSynonyms(prop.getIntNum()));

      case TEXT:
      {
        final String propText = prop.getText();
        // Empty text returns null, which the caller skips.
        return propText.isEmpty() ? null : new SingleField(lucefyString(propText));
      }

      case TS:
        return new AlternativeFields(FieldLayout.TEXT, analyzer.getDataTypeAnalyzer().getIndexingSynonyms(prop.getTs()));

      case REF:
        // References are expected to be resolved before the request reaches this code.
        throw new IllegalStateException(
            String.format("*currently* refs must be processed in IL (prop: %s)", prop));

      default:
      {
        throw new IllegalStateException(String.format("expecting request validation to prevent this branch"
            + " (prop type: %s)", prop.getPropType()));
      }
    }
  }

  /**
   * Lucefies document properties
   *
   * @param document  Document holding properties
   * @param targetDoc Where to put the properties
   */
  private void lucefyDocumentProperties(Document document, final List<IndexableField> targetDoc)
  {
    for (Property prop : document.getPropertiesList())
    {
      ILucefiedEntity lucefiedEntity = lucefyDocumentProperty(prop);
      if (null == lucefiedEntity)
        continue;   // empty property skip
      
      for (IndexableField field: lucefiedEntity.getFields())
      {
        targetDoc.add(field);
      }
    }                                   
  }

  /**
   * Moves embedded documents' OMD and properties to the resulting Lucene document.
   * <p>
   * No check for document/omd belonging is done (good enough made by IL side)
   *
   * @param document  Document holding embedded documents
   * @param targetDoc Where to put data
   */
  private void lucefyEmbeddedDocuments(Document document, final List<IndexableField> targetDoc)
  {
    if (0 == document.getEmbeddedDocumentsList().size())
      return;

    // One set is shared by all branches, so an OMD occurring in sibling subtrees adds its fields
    // only once. Properties are added every time.
    final Set<String> lucefiedOmds = new HashSet<>();
    /**
     Current OMD should not be lucefied. Used in embedded documents children recursion, disallows:<pre>
     Doc 1
      | -- Doc 2
            | -- Doc 3

     Doc 4
      | -- Doc 5
            | -- Doc 1 (Doc 1 ends as nest level 3)
     </pre>
     A case like <pre>
     Doc
     | -- Doc
     </pre>
     is not considered master data correct. IL does not participate.
     */
    lucefiedOmds.add(document.getOmdId());

    for (Document embedded : document.getEmbeddedDocumentsList())
    {
      lucefyEmbeddedDocumentsR(embedded, targetDoc, lucefiedOmds);
    }
  }

  /**
   * Recursible method to add embedded documents
   *
   * @param document  Document holding embedded documents
   * @param targetDoc Where to put data
   * @param lucefiedOmds Already processed (parent, grandparent and so on) OMDs
   */
  private void lucefyEmbeddedDocumentsR(Document document, final List<IndexableField> targetDoc, Set<String> lucefiedOmds)
  {
    // The OMD fields are added on the first occurrence only, while the properties below are added
    // for every embedded document.
    if (!lucefiedOmds.contains(document.getOmdId()))
    {
      targetDoc.addAll(lucefyOmd(document.getOmdId()));
      lucefiedOmds.add(document.getOmdId());
    }

    lucefyDocumentProperties(document, targetDoc);

    // Recursion depth equals the nesting depth of the embedded documents.
    for (Document embedded : document.getEmbeddedDocumentsList())
    {
      lucefyEmbeddedDocumentsR(embedded, targetDoc, lucefiedOmds);
    }
  }

  /**
   * Transform property contents to boost factor if applicable.
   * <p>
   * Applicability is determined from property type and value (0.0 ... 1.0)
   *
   * @param property Property
   * @return Boost value or zero
   */
  @VisibleForTesting
  static float calcBoostValue(Property property)
  {
    switch (property.getPropType())
    {
      case DOUBLE_NUM:
        // Only values in 0..1 are accepted. For example, 0.25 gives 0.25f, while -0.1 and 1.5 give
        // 0.
        if (property.getDoubleNum() < 0 || property.getDoubleNum() > 1)
        {
          LOGGER.debug("boost value ignored: {}", property.getDoubleNum());
          return 0;
        }
        return (float) property.getDoubleNum();

      default:
      {
        return 0f;
      }
    }
  }
}
