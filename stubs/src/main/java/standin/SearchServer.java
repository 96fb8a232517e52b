// Stand-in for the search server (Apache Solr 4 with the product's admin handler and row-level
// security parser) that the program reaches through SolrJ's HttpSolrServer: select, update, ping,
// core admin and /admin/ssm, indexing and searching for real with Lucene 3.6 (in memory, or kept in the folder standin.search.dir), one index
// per core, answering in the javabin format SolrJ reads by default.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.KeywordAnalyzer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.PerFieldAnalyzerWrapper;
import org.apache.lucene.analysis.StopFilter;
import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.PositionIncrementAttribute;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.Fieldable;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.QueryWrapperFilter;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.InvalidTokenOffsetsException;
import org.apache.lucene.search.highlight.NullFragmenter;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.SimpleFragmenter;
import org.apache.lucene.search.highlight.SimpleHTMLFormatter;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Version;
import org.apache.solr.client.solrj.request.JavaBinUpdateRequestCodec;
import org.apache.solr.client.solrj.request.UpdateRequest;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.SolrInputDocument;
import org.apache.solr.common.SolrInputField;
import org.apache.solr.common.util.JavaBinCodec;
import org.apache.solr.common.util.NamedList;
import org.apache.solr.common.util.SimpleOrderedMap;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Handlers under the context path (e.g. /solr), for the default core and for /{core}/...:
 * <ul>
 * <li>/select: q, fq, start, rows, fl (with "score"), hl, hl.fl, hl.fragsize, hl.simple.pre/post,
 * debug=query / debugQuery=on (parsedquery_toString);</li>
 * <li>/update: XML or javabin bodies (add, delete by id or query, commit), commit/optimize
 * parameters; every update is committed at once, asked or not, as a search server's auto-commit
 * does (the program's deletes ask for no commit of their own);</li>
 * <li>/admin/ping;</li>
 * <li>/admin/cores: STATUS, RELOAD, CREATE, UNLOAD;</li>
 * <li>/admin/ssm: UPDATE_STOP_WORDS, UPDATE_SYNONYMS, GET_INDEX_COUNTS.</li>
 * </ul>
 * Fields id, type and dataSource are exact strings; every other field is text (standard
 * tokenizer, lower case). Stop words and synonyms set through /admin/ssm apply to query text.
 */
public class SearchServer
{
	public static final String DEFAULT_CORE = "collection1";

	/** Fields indexed as one exact term. */
	private static final Set<String> STRING_FIELDS = new HashSet<String>(Arrays.asList("id", "type", "dataSource"));

	private final int _port;
	private final String _contextPath;
	private HttpServer _http;
	private final Map<String, Core> _cores = new ConcurrentHashMap<String, Core>();

	private volatile Set<String> _stopWords = Collections.emptySet();
	private volatile Map<String, List<String>> _synonyms = Collections.emptyMap();

	private final Analyzer _indexAnalyzer;
	private final Analyzer _queryAnalyzer;

	public SearchServer(int port, String contextPath)
	{
		_port = port;
		_contextPath = contextPath.endsWith("/") ? contextPath.substring(0, contextPath.length() - 1) : contextPath;
		_indexAnalyzer = perField(new TextAnalyzer(false));
		_queryAnalyzer = perField(new TextAnalyzer(true));
	}

	private static Analyzer perField(Analyzer text)
	{
		PerFieldAnalyzerWrapper wrapper = new PerFieldAnalyzerWrapper(text);
		for (String field : STRING_FIELDS)
		{
			wrapper.addAnalyzer(field, new KeywordAnalyzer());
		}
		return wrapper;
	}

	public void start() throws IOException
	{
		createCore(DEFAULT_CORE);
		_http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), _port), 0);
		_http.createContext(_contextPath.length() == 0 ? "/" : _contextPath, this::handle);
		_http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-search");
			t.setDaemon(true);
			return t;
		}));
		_http.start();
	}

	public void stop()
	{
		if (_http != null)
		{
			_http.stop(0);
		}
		for (Core core : _cores.values())
		{
			core.close();
		}
		_cores.clear();
	}

	private synchronized Core createCore(String name) throws IOException
	{
		Core core = _cores.get(name);
		if (core == null)
		{
			core = new Core(name);
			_cores.put(name, core);
		}
		return core;
	}

	//============= one core: a Lucene index, in memory or (standin.search.dir) in a folder per core =============

	/** One index. Changes are seen by searches after {@link #commit()}. */
	class Core
	{
		private final String _name;
		private final Directory _directory;
		private final IndexWriter _writer;
		private IndexReader _reader;

		Core(String name) throws IOException
		{
			_name = name;
			String dir = System.getProperty("standin.search.dir");
			_directory = dir == null ? new RAMDirectory() : FSDirectory.open(new java.io.File(dir, name));
			_writer = new IndexWriter(_directory, new IndexWriterConfig(Version.LUCENE_36, _indexAnalyzer));
			_writer.commit();
			_reader = IndexReader.open(_directory);
		}

		String getName()
		{
			return _name;
		}

		synchronized void add(SolrInputDocument input) throws IOException
		{
			Document doc = new Document();
			String id = null;
			for (SolrInputField field : input)
			{
				for (Object value : field.getValues())
				{
					if (value == null)
					{
						continue;
					}
					String text = value instanceof java.util.Date ? org.apache.solr.common.util.DateUtil.getThreadLocalDateFormat().format((java.util.Date) value) : value.toString();
					String name = field.getName();
					if ("id".equals(name))
					{
						id = text;
					}
					Field.Index index = STRING_FIELDS.contains(name) ? Field.Index.NOT_ANALYZED : Field.Index.ANALYZED;
					doc.add(new Field(name, text, Field.Store.YES, index));
				}
			}
			if (id != null)
			{
				_writer.updateDocument(new Term("id", id), doc);
			}
			else
			{
				_writer.addDocument(doc);
			}
		}

		synchronized void deleteById(String id) throws IOException
		{
			_writer.deleteDocuments(new Term("id", id));
		}

		synchronized void deleteByQuery(Query query) throws IOException
		{
			_writer.deleteDocuments(query);
		}

		synchronized void commit() throws IOException
		{
			_writer.commit();
			reopen();
		}

		synchronized void reopen() throws IOException
		{
			IndexReader newer = IndexReader.openIfChanged(_reader);
			if (newer != null)
			{
				_reader.close();
				_reader = newer;
			}
		}

		/** Committed documents. */
		synchronized int numDocs()
		{
			return _reader.numDocs();
		}

		synchronized int count(Query query) throws IOException
		{
			IndexSearcher searcher = new IndexSearcher(_reader);
			return searcher.search(query, 1).totalHits;
		}

		synchronized void close()
		{
			try
			{
				_writer.close();
				_reader.close();
			}
			catch (IOException e)
			{
				// closing anyway
			}
		}
	}

	//============= text analysis =============

	/** Standard tokenizer, lower case; at query time also stop words and synonyms. */
	private class TextAnalyzer extends Analyzer
	{
		private final boolean _query;

		TextAnalyzer(boolean query)
		{
			_query = query;
		}

		@Override
		public TokenStream tokenStream(String fieldName, Reader reader)
		{
			TokenStream ts = new StandardTokenizer(Version.LUCENE_36, reader);
			ts = new StandardFilter(Version.LUCENE_36, ts);
			ts = new LowerCaseFilter(Version.LUCENE_36, ts);
			if (_query)
			{
				if (!_stopWords.isEmpty())
				{
					ts = new StopFilter(Version.LUCENE_36, ts, _stopWords, true);
				}
				if (!_synonyms.isEmpty())
				{
					ts = new SynonymFilter(ts, _synonyms);
				}
			}
			return ts;
		}
	}

	/** Adds the synonyms of each token at the same position. */
	private static final class SynonymFilter extends TokenFilter
	{
		private final Map<String, List<String>> _map;
		private final CharTermAttribute _term = addAttribute(CharTermAttribute.class);
		private final PositionIncrementAttribute _position = addAttribute(PositionIncrementAttribute.class);
		private final LinkedList<String> _pending = new LinkedList<String>();
		private State _state;

		SynonymFilter(TokenStream input, Map<String, List<String>> map)
		{
			super(input);
			_map = map;
		}

		@Override
		public boolean incrementToken() throws IOException
		{
			if (!_pending.isEmpty())
			{
				restoreState(_state);
				_term.setEmpty().append(_pending.removeFirst());
				_position.setPositionIncrement(0);
				return true;
			}
			if (!input.incrementToken())
			{
				return false;
			}
			List<String> synonyms = _map.get(_term.toString());
			if (synonyms != null)
			{
				for (String s : synonyms)
				{
					if (!s.equals(_term.toString()))
					{
						_pending.add(s);
					}
				}
				_state = captureState();
			}
			return true;
		}

		@Override
		public void reset() throws IOException
		{
			super.reset();
			_pending.clear();
		}
	}

	//============= HTTP =============

	private void handle(HttpExchange exchange) throws IOException
	{
		try
		{
			String path = exchange.getRequestURI().getPath().substring(_contextPath.length());
			// Query-string parameters plus form parameters of a urlencoded POST body (then no body). The body
			// stays in this request: an exchange's attributes are its context's, shared by concurrent requests.
			Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
			decodeInto(exchange.getRequestURI().getRawQuery(), params);
			byte[] body = exchange.getRequestBody().readAllBytes();
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			if (contentType != null && contentType.toLowerCase().startsWith("application/x-www-form-urlencoded"))
			{
				decodeInto(new String(body, StandardCharsets.UTF_8), params);
				body = new byte[0];
			}

			String[] parts = path.replaceAll("^/+", "").split("/");
			Core core = _cores.get(DEFAULT_CORE);
			int first = 0;
			if (parts.length > 1 && _cores.containsKey(parts[0]))
			{
				core = _cores.get(parts[0]);
				first = 1;
			}
			String handler = "/" + String.join("/", Arrays.copyOfRange(parts, first, parts.length));

			NamedList<Object> response = new NamedList<Object>();
			long started = System.currentTimeMillis();
			NamedList<Object> header = new SimpleOrderedMap<Object>();
			header.add("status", Integer.valueOf(0));
			header.add("QTime", Integer.valueOf(0));
			response.add("responseHeader", header);

			if (handler.equals("/select"))
			{
				select(core, params, response);
			}
			else if (handler.equals("/update") || handler.startsWith("/update/"))
			{
				update(core, params, body, contentType);
			}
			else if (handler.equals("/admin/ping"))
			{
				// Ping answers OK without searching the index here, while Solr's ping handler runs
				// its configured query and reports a failure if that query fails.
				response.add("status", "OK");
			}
			else if (handler.equals("/admin/cores"))
			{
				coreAdmin(params, response);
			}
			else if (handler.equals("/admin/ssm"))
			{
				ssmAdmin(params, response);
			}
			else
			{
				throw new BadRequest(404, "No handler for " + path);
			}
			header.setVal(1, Integer.valueOf((int) (System.currentTimeMillis() - started)));
			send(exchange, 200, response);
		}
		catch (BadRequest e)
		{
			sendError(exchange, e._code, e.getMessage());
		}
		catch (ParseException e)
		{
			sendError(exchange, 400, "org.apache.solr.search.SyntaxError: " + e.getMessage());
		}
		catch (Exception e)
		{
			sendError(exchange, 500, String.valueOf(e));
		}
	}

	private static final class BadRequest extends Exception
	{
		private static final long serialVersionUID = 1L;
		private final int _code;

		BadRequest(int code, String message)
		{
			super(message);
			_code = code;
		}
	}

	private static void decodeInto(String query, Map<String, List<String>> params)
	{
		if (query == null || query.length() == 0)
		{
			return;
		}
		for (String pair : query.split("&"))
		{
			if (pair.length() == 0)
			{
				continue;
			}
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			params.computeIfAbsent(key, k -> new ArrayList<String>()).add(value);
		}
	}

	private static String param(Map<String, List<String>> params, String name)
	{
		List<String> values = params.get(name);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	private static int intParam(Map<String, List<String>> params, String name, int defaultValue)
	{
		String value = param(params, name);
		return value == null || value.trim().length() == 0 ? defaultValue : Integer.parseInt(value.trim());
	}

	/**
	 * Every answer, errors included, is written as javabin whatever the wt parameter asks, while
	 * Solr chooses the response writer by wt (xml, json and so on).
	 */
	private static void send(HttpExchange exchange, int status, NamedList<Object> response) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new JavaBinCodec().marshal(response, bytes);
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.sendResponseHeaders(status, bytes.size());
		OutputStream os = exchange.getResponseBody();
		bytes.writeTo(os);
		os.close();
	}

	private static void sendError(HttpExchange exchange, int code, String message) throws IOException
	{
		NamedList<Object> response = new NamedList<Object>();
		NamedList<Object> header = new SimpleOrderedMap<Object>();
		header.add("status", Integer.valueOf(code));
		header.add("QTime", Integer.valueOf(0));
		response.add("responseHeader", header);
		NamedList<Object> error = new SimpleOrderedMap<Object>();
		error.add("msg", message);
		error.add("code", Integer.valueOf(code));
		response.add("error", error);
		send(exchange, code, response);
	}

	//============= select =============

	private void select(Core core, Map<String, List<String>> params, NamedList<Object> response) throws Exception
	{
		String q = param(params, "q");
		if (q == null || q.trim().length() == 0)
		{
			q = "*:*";
		}
		String df = param(params, "df") == null ? "contents" : param(params, "df");
		Query query = new SearchQueryParser(df, _queryAnalyzer).parseAny(q);

		Filter filter = null;
		List<String> fqs = params.get("fq");
		if (fqs != null && !fqs.isEmpty())
		{
			BooleanQuery all = new BooleanQuery();
			for (String fq : fqs)
			{
				all.add(new SearchQueryParser(df, _queryAnalyzer).parseAny(fq), BooleanClause.Occur.MUST);
			}
			filter = new QueryWrapperFilter(all);
		}

		int start = intParam(params, "start", 0);
		int rows = intParam(params, "rows", 10);

		Set<String> fl = new LinkedHashSet<String>();
		List<String> flParams = params.get("fl");
		if (flParams != null)
		{
			for (String value : flParams)
			{
				for (String f : value.split("[,\\s]+"))
				{
					if (f.length() > 0)
					{
						fl.add(f);
					}
				}
			}
		}
		boolean withScore = fl.contains("score");
		boolean allFields = fl.isEmpty() || fl.contains("*") || (fl.size() == 1 && withScore);

		SolrDocumentList results = new SolrDocumentList();
		NamedList<Object> highlighting = null;
		synchronized (core)
		{
			IndexSearcher searcher = new IndexSearcher(core._reader);
			// Hits always come back in score order because the sort parameter is never read here,
			// while Solr orders them by sort when it is given.
			TopDocs top = searcher.search(query, filter, Math.max(1, start + rows));
			results.setNumFound(top.totalHits);
			results.setStart(start);
			if (withScore)
			{
				results.setMaxScore(Float.valueOf(top.totalHits == 0 ? 0f : top.getMaxScore()));
			}
			boolean highlight = "true".equalsIgnoreCase(param(params, "hl")) || "on".equalsIgnoreCase(param(params, "hl"));
			Map<String, Highlighter> highlighters = null;
			if (highlight)
			{
				highlighting = new SimpleOrderedMap<Object>();
				highlighters = new LinkedHashMap<String, Highlighter>();
				String pre = param(params, "hl.simple.pre") == null ? "<em>" : param(params, "hl.simple.pre");
				String post = param(params, "hl.simple.post") == null ? "</em>" : param(params, "hl.simple.post");
				int fragsize = intParam(params, "hl.fragsize", 100);
				Query rewritten = searcher.rewrite(query);
				List<String> hlFields = new ArrayList<String>();
				List<String> hl = params.get("hl.fl");
				if (hl != null)
				{
					for (String value : hl)
					{
						hlFields.addAll(Arrays.asList(value.split("[,\\s]+")));
					}
				}
				else
				{
					hlFields.add(df);
				}
				for (String field : hlFields)
				{
					Highlighter highlighter = new Highlighter(new SimpleHTMLFormatter(pre, post), new QueryScorer(rewritten, field));
					highlighter.setTextFragmenter(fragsize <= 0 ? new NullFragmenter() : new SimpleFragmenter(fragsize));
					highlighter.setMaxDocCharsToAnalyze(Integer.MAX_VALUE);
					highlighters.put(field, highlighter);
				}
			}
			int snippets = intParam(params, "hl.snippets", 1);
			for (int i = start; i < top.scoreDocs.length; i++)
			{
				ScoreDoc hit = top.scoreDocs[i];
				Document doc = searcher.doc(hit.doc);
				SolrDocument out = new SolrDocument();
				Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();
				for (Fieldable field : doc.getFields())
				{
					values.computeIfAbsent(field.name(), k -> new ArrayList<String>()).add(field.stringValue());
				}
				for (Map.Entry<String, List<String>> e : values.entrySet())
				{
					if (allFields || fl.contains(e.getKey()))
					{
						out.setField(e.getKey(), e.getValue().size() == 1 ? e.getValue().get(0) : new ArrayList<Object>(e.getValue()));
					}
				}
				if (withScore)
				{
					out.setField("score", Float.valueOf(hit.score));
				}
				results.add(out);

				if (highlighters != null)
				{
					NamedList<Object> docHighlights = new SimpleOrderedMap<Object>();
					for (Map.Entry<String, Highlighter> h : highlighters.entrySet())
					{
						String field = h.getKey();
						Highlighter highlighter = h.getValue();
						List<String> texts = values.get(field);
						if (texts == null)
						{
							continue;
						}
						List<String> fragments = new ArrayList<String>();
						for (String text : texts)
						{
							try
							{
								for (String fragment : highlighter.getBestFragments(_indexAnalyzer, field, text, snippets))
								{
									if (fragments.size() < snippets)
									{
										fragments.add(fragment);
									}
								}
							}
							catch (InvalidTokenOffsetsException e)
							{
								// field not highlighted
							}
						}
						if (!fragments.isEmpty())
						{
							docHighlights.add(field, fragments);
						}
					}
					List<String> ids = values.get("id");
					highlighting.add(ids == null ? String.valueOf(hit.doc) : ids.get(0), docHighlights);
				}
			}
		}
		response.add("response", results);
		if (highlighting != null)
		{
			response.add("highlighting", highlighting);
		}
		String debug = param(params, "debug");
		String debugQuery = param(params, "debugQuery");
		if ((debug != null && (debug.equals("query") || debug.equals("true") || debug.equals("all")))
				|| "on".equalsIgnoreCase(debugQuery) || "true".equalsIgnoreCase(debugQuery))
		{
			NamedList<Object> info = new SimpleOrderedMap<Object>();
			info.add("rawquerystring", param(params, "q"));
			info.add("querystring", param(params, "q"));
			info.add("parsedquery", query.toString());
			info.add("parsedquery_toString", query.toString());
			// QParser is always reported as LuceneQParser, even when q was read with {!edismax} or
			// {!rls}, while Solr names the parser that actually read q.
			info.add("QParser", "LuceneQParser");
			response.add("debug", info);
		}
	}

	//============= update =============

	private void update(Core core, Map<String, List<String>> params, byte[] body, String contentType) throws Exception
	{
		if (param(params, "stream.body") != null)
		{
			body = param(params, "stream.body").getBytes(StandardCharsets.UTF_8);
			contentType = "application/xml";
		}
		if (body != null && body.length > 0)
		{
			String type = contentType == null ? "" : contentType.toLowerCase();
			if (type.startsWith("application/javabin") || type.startsWith("application/octet-stream"))
			{
				final List<SolrInputDocument> added = new ArrayList<SolrInputDocument>();
				// The commitWithin and overwrite values of a javabin request are ignored here. A
				// document with an id always replaces the one with that id (see Core.add), while
				// Solr adds a duplicate when overwrite is false.
				UpdateRequest request = new JavaBinUpdateRequestCodec().unmarshal(new ByteArrayInputStream(body),
						(doc, req, commitWithin, overwrite) -> added.add(doc));
				for (SolrInputDocument doc : added)
				{
					core.add(doc);
				}
				if (request.getDocuments() != null)
				{
					for (SolrInputDocument doc : request.getDocuments())
					{
						core.add(doc);
					}
				}
				if (request.getDeleteById() != null)
				{
					for (String id : request.getDeleteById())
					{
						core.deleteById(id);
					}
				}
				if (request.getDeleteQuery() != null)
				{
					for (String q : request.getDeleteQuery())
					{
						core.deleteByQuery(new SearchQueryParser("contents", _queryAnalyzer).parseAny(q));
					}
				}
			}
			else
			{
				updateXml(core, new String(body, StandardCharsets.UTF_8));
			}
		}
		core.commit();
	}

	/** Applies an XML update message. */
	private void updateXml(Core core, String xml) throws Exception
	{
		String text = xml.trim().replaceFirst("^<\\?xml[^>]*\\?>", "");
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		org.w3c.dom.Document dom = factory.newDocumentBuilder().parse(new org.xml.sax.InputSource(new StringReader("<root>" + text + "</root>")));
		applyXml(core, dom.getDocumentElement());
	}

	private void applyXml(Core core, Element parent) throws Exception
	{
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node.getNodeType() != Node.ELEMENT_NODE)
			{
				continue;
			}
			Element e = (Element) node;
			String name = e.getTagName();
			if (name.equals("add"))
			{
				for (Node d = e.getFirstChild(); d != null; d = d.getNextSibling())
				{
					if (d.getNodeType() == Node.ELEMENT_NODE && ((Element) d).getTagName().equals("doc"))
					{
						SolrInputDocument doc = new SolrInputDocument();
						for (Node f = d.getFirstChild(); f != null; f = f.getNextSibling())
						{
							if (f.getNodeType() == Node.ELEMENT_NODE && ((Element) f).getTagName().equals("field"))
							{
								Element field = (Element) f;
								if (!"true".equals(field.getAttribute("null")))
								{
									doc.addField(field.getAttribute("name"), field.getTextContent());
								}
							}
						}
						core.add(doc);
					}
				}
			}
			else if (name.equals("delete"))
			{
				for (Node d = e.getFirstChild(); d != null; d = d.getNextSibling())
				{
					if (d.getNodeType() != Node.ELEMENT_NODE)
					{
						continue;
					}
					Element item = (Element) d;
					if (item.getTagName().equals("id"))
					{
						core.deleteById(item.getTextContent());
					}
					else if (item.getTagName().equals("query"))
					{
						core.deleteByQuery(new SearchQueryParser("contents", _queryAnalyzer).parseAny(item.getTextContent()));
					}
				}
			}
			else if (name.equals("update"))
			{
				applyXml(core, e);
			}
		}
	}

	//============= core admin =============

	private void coreAdmin(Map<String, List<String>> params, NamedList<Object> response) throws Exception
	{
		String action = param(params, "action");
		String name = param(params, "core");
		if (name == null)
		{
			name = param(params, "name");
		}
		NamedList<Object> status = new SimpleOrderedMap<Object>();
		if (action == null || action.equalsIgnoreCase("STATUS"))
		{
			for (Core core : _cores.values())
			{
				if (name == null || name.equals(core.getName()))
				{
					status.add(core.getName(), coreStatus(core));
				}
			}
			response.add("status", status);
		}
		else if (action.equalsIgnoreCase("RELOAD"))
		{
			for (Core core : _cores.values())
			{
				if (name == null || name.equals(core.getName()))
				{
					// RELOAD here only reopens the reader on the last commit and keeps the same
					// Core object, while Solr builds a new core from its configuration and schema.
					core.reopen();
				}
			}
			if (name != null && !_cores.containsKey(name))
			{
				throw new BadRequest(400, "Unknown core: " + name);
			}
		}
		else if (action.equalsIgnoreCase("CREATE"))
		{
			if (name == null)
			{
				throw new BadRequest(400, "Missing parameter 'name'");
			}
			Core core = createCore(name);
			response.add("core", core.getName());
		}
		else if (action.equalsIgnoreCase("UNLOAD"))
		{
			Core core = name == null ? null : _cores.remove(name);
			if (core == null)
			{
				throw new BadRequest(400, "Unknown core: " + name);
			}
			core.close();
		}
		else
		{
			throw new BadRequest(400, "Unsupported core admin action: " + action);
		}
	}

	private static NamedList<Object> coreStatus(Core core)
	{
		NamedList<Object> info = new SimpleOrderedMap<Object>();
		info.add("name", core.getName());
		// instanceDir here is always "memory:" plus the core name, even when standin.search.dir
		// keeps the index in a folder, and index holds only numDocs. Solr reports the core's real
		// folder path and further details such as maxDoc and the index version.
		info.add("instanceDir", "memory:" + core.getName());
		NamedList<Object> index = new SimpleOrderedMap<Object>();
		index.add("numDocs", Integer.valueOf(core.numDocs()));
		info.add("index", index);
		return info;
	}

	//============= the product's admin handler =============

	private void ssmAdmin(Map<String, List<String>> params, NamedList<Object> response) throws Exception
	{
		String action = param(params, "action");
		String value = param(params, "value");
		if ("UPDATE_STOP_WORDS".equals(action))
		{
			Set<String> words = new HashSet<String>();
			if (value != null)
			{
				for (String word : value.split("[,;\\s]+"))
				{
					if (word.trim().length() > 0)
					{
						words.add(word.trim().toLowerCase());
					}
				}
			}
			_stopWords = Collections.unmodifiableSet(words);
		}
		else if ("UPDATE_SYNONYMS".equals(action))
		{
			_synonyms = parseSynonyms(value);
		}
		else if ("GET_INDEX_COUNTS".equals(action))
		{
			NamedList<Object> counts = new SimpleOrderedMap<Object>();
			Core core = _cores.get(DEFAULT_CORE);
			if (value != null)
			{
				for (String type : value.split("[,\\s]+"))
				{
					if (type.length() > 0)
					{
						counts.add(type, Long.valueOf(core.count(new TermQuery(new Term("type", type)))));
					}
				}
			}
			response.add("counts", counts);
		}
		else
		{
			throw new BadRequest(400, "Unknown action: " + action);
		}
	}

	/**
	 * The program's common name mappings (SupplierCommonNameProperty): entries "target=name, name,
	 * ..." separated by ";", e.g. "company=company, companies, corp;industry=ind, industries"; the
	 * target and its names match one another. An entry without exactly one "=" is left out, as the
	 * property leaves it out of its comparison.
	 */
	private static Map<String, List<String>> parseSynonyms(String text)
	{
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		if (text == null)
		{
			return map;
		}
		for (String entry : text.split(";"))
		{
			String[] mapping = entry.split("=");
			if (mapping.length != 2)
			{
				continue;
			}
			List<String> group = words(mapping[0] + "," + mapping[1]);
			for (String word : group)
			{
				map.computeIfAbsent(word, k -> new ArrayList<String>()).addAll(group);
			}
		}
		return map;
	}

	private static List<String> words(String list)
	{
		List<String> words = new ArrayList<String>();
		for (String w : list.split(","))
		{
			if (w.trim().length() > 0)
			{
				words.add(w.trim().toLowerCase());
			}
		}
		return words;
	}
}
