/*
 * Opens a search library through a context factory over the directory given as the first argument,
 * creates the base "example" when it is missing, indexes three invoices of one OMD into it, and
 * prints the hits for a query made of the remaining arguments. Each response holds either a
 * success or a failure, and the first failure met is printed and ends the run.
 */
import com._1c.g5.fts.fcl.FCL;
import com._1c.g5.fts.fcl.FSSearchContextFactory;
import com.e1c.g5.fts.fcl.api.BaseId;
import com.e1c.g5.fts.fcl.api.BaseModificationResponse;
import com.e1c.g5.fts.fcl.api.Document;
import com.e1c.g5.fts.fcl.api.FailedResponse;
import com.e1c.g5.fts.fcl.api.FoundDocument;
import com.e1c.g5.fts.fcl.api.ISearchContext;
import com.e1c.g5.fts.fcl.api.IndexDocumentsRequest;
import com.e1c.g5.fts.fcl.api.IndexingRequest;
import com.e1c.g5.fts.fcl.api.IndexingResponse;
import com.e1c.g5.fts.fcl.api.LocaleId;
import com.e1c.g5.fts.fcl.api.MetaName;
import com.e1c.g5.fts.fcl.api.Omd;
import com.e1c.g5.fts.fcl.api.Property;
import com.e1c.g5.fts.fcl.api.RequestInfo;
import com.e1c.g5.fts.fcl.api.SearchRequest;
import com.e1c.g5.fts.fcl.api.SearchResponse;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * A caller of the library: keeps a base in the data directory given as the first argument,
 * indexes a few invoices in it, and searches them for the words given as the other arguments.
 */
public class Example {
    public static void main(String[] args) throws IOException {
        // args must hold at least the directory, or this line throws before anything is opened.
        FCL fcl = new FCL(new FSSearchContextFactory(Paths.get(args[0])));
        BaseId baseId = BaseId.builder().addIdPart("example").build();
        // Creation runs only for a missing base, so a later run indexes into the same base, where,
        // outside create mode, documents with the three ids are replaced.
        if (!fcl.exists(baseId).getSuccess().getExists()) {
            BaseModificationResponse created = fcl.create(baseId);
            if (null != created.getFailure()) {
                print(created.getFailure());
                return;
            }
        }
        RequestInfo info = RequestInfo.builder()
            .setLocaleId(LocaleId.builder().setLanguage("en").setCountry("US").build())
            .setTimezoneId("UTC")
            .build();
        // The context is closed on leaving the block, the early returns included.
        try (ISearchContext context = fcl.getContext(baseId)) {
            // Every document below carries the omdId "invoice", the id of the one OMD declared
            // here.
            IndexDocumentsRequest documents = IndexDocumentsRequest.builder()
                .addOmdInfo(Omd.builder()
                    .setOmdId("invoice")
                    .setName(MetaName.builder().setMainName("Invoice").addSynonyms("Bill").build())
                    .build())
                .addDocuments(invoice("inv-1", "Office chairs for the meeting room", 1250.5))
                .addDocuments(invoice("inv-2", "Printer paper and toner", 89))
                .addDocuments(invoice("inv-3", "Coffee for the office kitchen", 42))
                .build();
            // setIndexDocuments makes the request type INDEXDOCUMENTS, and createMode stays false.
            IndexingResponse indexed = context.getIndexer().index(
                IndexingRequest.builder().setInfo(info).setIndexDocuments(documents).build());
            if (null != indexed.getFailure()) {
                print(indexed.getFailure());
                return;
            }

            // Joins the arguments after the first: {dir, office, chairs} gives "office chairs",
            // and a lone directory gives an empty query.
            SearchResponse found = context.getSearcher().search(SearchRequest.builder()
                .setQuery(String.join(" ", Arrays.asList(args).subList(1, args.length)))
                .setNumDocs(10)
                .setInfo(info)
                .build());
            if (null != found.getFailure()) {
                print(found.getFailure());
                return;
            }
            System.out.println(found.getSuccess().getDocumentsList().size() + " found");
            for (FoundDocument hit : found.getSuccess().getDocumentsList())
                System.out.println(hit.getId() + "\t" + hit.getOmdId() + "\t" + hit.getRank());
        }
    }

    /**
     * Adds one text property and one number property; for example, amount 89 arrives as 89.0, and
     * the document keeps version 0 and no created time.
     */
    private static Document invoice(String id, String text, double amount) {
        return Document.builder()
            .setId(id)
            .setOmdId("invoice")
            .addProperties(Property.builder().setText(text).build())
            .addProperties(Property.builder().setDoubleNum(amount).build())
            .build();
    }

    /**
     * A null text is printed as "null" by the concatenation.
     */
    private static void print(FailedResponse failure) {
        System.out.println("failed: " + failure.getExceptionCode() + ": " + failure.getExceptionText());
    }
}
