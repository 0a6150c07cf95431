/*
 * Keeps a Lucene index in a file-system directory: it writes documents through one IndexWriter
 * session and runs parsed queries through a read-only reader that stays open between searches. The
 * calls must come in order: createConnection first, then startUpdate, then addDocument calls, then
 * endUpdate. search opens the reader the first time it runs and reuses it afterwards. closeReader
 * drops the reader so that the next search opens a new one and sees later writes.
 */
package alromex.sgf.database;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Searcher;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

public class LuceneConnection {

	  private static String FIELD_DEFAULT = "content" ;
	  private String path ;
	  private Directory dir ;
	  private IndexWriter writer ;
	  private IndexReader reader ;
	  
	  
	  protected void createConnection(String newPath) throws IOException {
			path = newPath ;
			dir =  FSDirectory.open(new File(path));					
	  }
	  
	  protected void startUpdate() throws IOException {
			// The create flag is true, so a new index is built and any index already in the
			// directory is replaced.
			writer = new IndexWriter(dir, new StandardAnalyzer(Version.LUCENE_CURRENT), true, IndexWriter.MaxFieldLength.UNLIMITED);
	  }
	  
	  protected void endUpdate() throws IOException {
		  try {
		  writer.optimize();
		  }
		  finally {
			  // Closing sits in finally so that the writer is released even if optimize throws.
			  writer.close();
		  }
		  
	  }
	  protected Document createDocument(int fileInx, int gameInx, Collection<PackedGameInfo> info, Collection<PackedSGFValue> property) {
	      Document doc = new Document();
	      // NOT_ANALYZED keeps each index number as one exact term, so a query on fileIndex for 3
	      // matches only the string "3".
	      doc.add(new Field("fileIndex",  Integer.toString(fileInx), Field.Store.YES, Field.Index.NOT_ANALYZED));
	      doc.add(new Field("gameIndex",  Integer.toString(gameInx), Field.Store.YES, Field.Index.NOT_ANALYZED));
	      
	      for (PackedSGFValue pvalue : property) {
	    	  // Each property gets its own field, named "P" plus its id, so id 12 becomes field
	    	  // "P12"; the value is tokenized for search and also stored.
	    	  doc.add(new Field("P" + pvalue.getId(), pvalue.getValue(), Field.Store.YES, Field.Index.ANALYZED));
	      }
	      
	      return doc;
	  }
	  
	  protected void addDocument(String title, String content) throws IOException {

		  
	      Document doc = new Document();
	      doc.add(new Field("title", title, Field.Store.YES, Field.Index.ANALYZED));
	      // The content is searchable but not stored, so a hit can only show its title.
	      doc.add(new Field("content", content, Field.Store.NO, Field.Index.ANALYZED));
	      
		 writer.addDocument(doc);
	  }


	  public void search(String queryString)
			  throws ParseException, IOException {
		  // The reader is opened once and kept; documents written after this point stay invisible
		  // until closeReader is called.
		  if (reader == null) {
			  reader = IndexReader.open(dir, true);
		  }

		  // Query terms with no field name are matched against the "content" field.
		  QueryParser parser = new QueryParser(FIELD_DEFAULT, new StandardAnalyzer(Version.LUCENE_CURRENT));
		  Query query = parser.parse(queryString);

		  Searcher searcher = new IndexSearcher(reader);
		  // Only the 1000 best-scoring hits are kept.
		  TopDocs top = searcher.search(query, 1000);

		  ScoreDoc[] docs = top.scoreDocs;

		  if (docs.length == 0) {
			  System.err.println("No matches were found for \"" + queryString + "\"");
		  } else {
			  System.err.println("Hits for \"" + queryString + "\" were found in quotes by:");
			  for (int i = 0; i < docs.length; i++) {
				  ScoreDoc doc = docs[i];
				  Document d = reader.document(doc.doc);
				  System.err.println("  " + (i + 1) + ". " + d.get("title"));
			  }
		  }

		  System.err.println();
	  }

	  public void closeReader() throws IOException { 
		  try {
		  reader.close();
		  }
		  finally {
		  		// The field is set to null even if close fails, so the next search always opens a
		  		// fresh reader.
		  		reader = null ;
		  }
	  }

}
