package com._1c.g5.fts.fcl.internal.idx;

import com._1c.g5.fts.fcl.internal.analysis.AnalysisMode;
import com._1c.g5.fts.fcl.internal.analysis.FtsAnalyzerImpl;
import com._1c.g5.fts.fcl.internal.analysis.IFtsAnalyzer;
import com._1c.g5.fts.fcl.internal.analysis.PerIndexAnalyzer;
import com._1c.g5.fts.fcl.internal.util.ApiUtils;
import com.e1c.annotations.Nonnull;
import com.e1c.g5.fts.fcl.api.IIndexer;
import com.e1c.g5.fts.fcl.api.IndexingRequest;
import com.e1c.g5.fts.fcl.api.IndexingResponse;
import com.e1c.g5.fts.fcl.api.LocaleId;
import com.e1c.g5.fts.fcl.api.SuccessfulIndexingResponse;
import com.e1c.g5.fts.fcl.api.UnsupportedFeatureException;
import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;

import java.io.Closeable;
import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

import net.jcip.annotations.ThreadSafe;

import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.Directory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements indexing, for subsequent add/modify.
 * <p>
 * Embedded documents:<ul>
 * <li>Terminology
 * <ul>
 * <li>parent document (PD): top level document, given directly by IL
 * <li>embedded document (ED): references to embedded documents (see below, PD and ED <b>links</b>) for both PD and ED
 * <li><b>sub</b> document (SD): ED for PD and both ED and SD for ED
 * <li>document (D): PD including directly and indirectly referred ED
 * </ul>
 * <li>fields of all D SD ED are stored in the same Lucene document
 * <li>PD and ED <b>links</b> form a tree (PD - root, ED - leaves)
 * <li>IL slightly different: ED leaves on the embedded document or omd ID (very probably standard or empty objects)
 * are not sent in IndexDocumentsRequest
 * <li>PD must have its OMD among the IL OMD, ED must (case and whitespace insensitive and special cases)
 * or should (special cases) address embedded structure field, from the root of the tree
 * <li>IL PD requires matching OMD among the IL OMD
 * <li>other ED addressing refers themself as if it is PD (PD - FTS provided global classifier or reference to
 * some commonly used business logic reference type)
 * </ul>
 */
@ThreadSafe
public class IndexerImpl  implements IIndexer, Closeable
{
  private static final Logger LOGGER = LoggerFactory.getLogger(IndexerImpl.class);

  /**
   * One immutable success response is shared by every successful request.
   */
  private static final IndexingResponse SUCCESS = IndexingResponse.builder()
      .setSuccess(SuccessfulIndexingResponse.builder().build()).build();

  private final IndexWriter indexWriter;

  /**
   * @param directory Lucene index directory
   * @throws IOException -
   */
  public IndexerImpl(Directory directory) throws IOException
  {
    // The single writer holds the Lucene write lock on the directory until close, so a second
    // indexer on the same directory fails here.
    indexWriter =
        new IndexWriter(directory, new IndexWriterConfig(new PerIndexAnalyzer()));
  }

  @Override
  @Nonnull
  public IndexingResponse index(IndexingRequest request)
  {
    try
    {
      switch (request.getRequestType())
      {
        case INDEXDOCUMENTS:
          return indexDocuments(request);

        case DELETEDOCUMENTS:
        case DELETEDOCUMENTSBYOMD:
          return deleteDocuments(request);

        // Request validation is expected to make this branch unreachable.
        default:
        {
          throw new IllegalStateException(String.format("expecting request validation to prevent this branch"
              + " (request type: %s)", request.getRequestType()));
        }
      }
    }
    catch (UnsupportedFeatureException exc) {
      // Unsupported features are reported to the caller without logging.
      return IndexingResponse.builder().setFailure(ApiUtils.wrapException(exc)).build();
    } catch (CorruptIndexException exc)
    {
      LOGGER.warn("during indexing request processing", exc);
      // Lucene's exception is mapped to the API exception, and only its message is kept.
      return IndexingResponse.builder()
          .setFailure(ApiUtils.wrapException(new com.e1c.g5.fts.fcl.api.CorruptIndexException(exc.getMessage())))
          .build();
    } catch (IOException exc)
    {
      LOGGER.warn("during indexing request processing", exc);
      return IndexingResponse.builder().setFailure(ApiUtils.SYSTEM_FAULT).build();
    } catch (Throwable exc)
    {
      // Any other failure, including Errors, becomes a system fault, so index never throws.
      LOGGER.warn("unexpected exception during indexing request processing", exc);
      return IndexingResponse.builder().setFailure(ApiUtils.SYSTEM_FAULT).build();
    }
  }

  /**
   * Changes made by index become durable and visible to newly opened readers only after this call.
   */
  public void commit() throws IOException
  {
    indexWriter.commit();
  }

  @Override
  public void close() throws IOException
  {
    indexWriter.close();
  }

  /**
   * @return IndexWriter prepared for index add/modify operations
   */
  public IndexWriter getIndexWriter()
  {
    // This is only an assertion; with assertions disabled, a closed writer is returned without any
    // check.
    assert indexWriter.isOpen();
    return indexWriter;
  }
  /**
   * Indexes the documents passed in the request, replacing existing ones unless in create mode.
   *
   * @param request Request
   * @throws UnsupportedFeatureException Unsupported feature is used
   * @throws IOException Index access error
   */
  private IndexingResponse indexDocuments(IndexingRequest request) throws IOException
  {
    RichIndexingRequest richRequest = new RichIndexingRequest(request.getIndexDocuments());
    // The ID set shrinks when an ID repeats. For example, documents with IDs a, b, a give a set of
    // size 2 against a count of 3.
    if (richRequest.getDocumentIds().size() != richRequest.getDocsCount())
    {
      throw new UnsupportedFeatureException(IMessagesList.Messages.duplicateDocumentIDs());
    }

    LocaleId localeId = request.getInfo().getLocaleId();
    // The analyzer is built for each request from that request's locale and time zone.
    IFtsAnalyzer analyzer = new FtsAnalyzerImpl(new Locale(localeId.getLanguage(), localeId.getCountry()),
        TimeZone.getTimeZone(request.getInfo().getTimezoneId()), AnalysisMode.INDEXING);

    Lucefier lucefier = new Lucefier(request, richRequest, analyzer);

    // Deletion must come before adding, because a Lucene delete by term affects only documents
    // added earlier. In the other order, the new documents would be removed.
    if (!request.getIndexDocuments().getCreateMode())
    {
      indexWriter.deleteDocuments(lucefier.getIds());
    }

    // The argument is a lazy view, so each document is converted only as the writer reads it.
    indexWriter.addDocuments(lucefier.lucefy());

    return SUCCESS;
  }

  private IndexingResponse deleteDocuments(IndexingRequest request) throws IOException
  {
    // Deleting by OMD matches the "omd" field and removes every document of those OMDs.
    Term[] terms = request.getRequestType() == IndexingRequest.RequestType.DELETEDOCUMENTS
        ? Lucefier.lucefyDeletion(request.getDeleteDocuments())
        : Lucefier.lucefyDeletion(request.getDeleteDocumentsByOmd());

    indexWriter.deleteDocuments(terms);
    return SUCCESS;
  }

  @Localizable
  interface IMessagesList {
    IMessagesList Messages =
        LocalizableFactory.create(IMessagesList.class);

    @DefaultString("Duplicate document IDs in the same request.")
    String duplicateDocumentIDs();
  }
}
