// Stand-in for the search server's (Solr) query parsers: the standard "lucene" syntax with nested
// _query_:"{!type ...}" sub-queries, the "edismax" parser (qf, pf, mm, bq) and the product's "rls"
// (row-level security) filter parser, built on Lucene 3.6.
package standin;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.DisjunctionMaxQuery;
import org.apache.lucene.search.FuzzyQuery;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.util.Version;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses one query string. Plain text is read with the Lucene query syntax (default operator OR,
 * leading wildcards allowed, "term~N" with N &gt;= 1 read as N edits as Solr 4 does). A text
 * starting with "{!type key='value' ...}" or a clause _query_:"{!type ...}body" is handed to the
 * named parser: "lucene", "edismax" or "rls".
 */
class SearchQueryParser extends QueryParser
{
	/** Field name standing for "all the qf fields" inside an edismax body. */
	private static final String QF = "\u0000qf";

	private final Analyzer _analyzer;
	/** Query fields and boosts of an edismax body parser; null for the plain parser. */
	private final Map<String, Float> _qf;

	SearchQueryParser(String defaultField, Analyzer analyzer)
	{
		this(defaultField, analyzer, null);
	}

	private SearchQueryParser(String defaultField, Analyzer analyzer, Map<String, Float> qf)
	{
		super(Version.LUCENE_36, defaultField, analyzer);
		_analyzer = analyzer;
		_qf = qf;
		setAllowLeadingWildcard(true);
		setDefaultOperator(QueryParser.OR_OPERATOR);
		setLowercaseExpandedTerms(true);
	}

	/** Parses a q or fq value: local parameters first if present, else the Lucene syntax. */
	Query parseAny(String text) throws ParseException
	{
		String trimmed = text.trim();
		if (trimmed.startsWith("{!"))
		{
			return parseLocalParams(trimmed);
		}
		if (trimmed.length() == 0)
		{
			return new BooleanQuery();
		}
		return parse(trimmed);
	}

	/** "{!edismax qf='title^10.0' mm='50%'}body", "{!rls entities=\"a b\" userId=\"1\"}". */
	private Query parseLocalParams(String text) throws ParseException
	{
		Map<String, String> params = new LinkedHashMap<String, String>();
		int i = 2;
		int n = text.length();
		String type = null;
		while (i < n)
		{
			char c = text.charAt(i);
			if (Character.isWhitespace(c))
			{
				i++;
				continue;
			}
			if (c == '}')
			{
				i++;
				break;
			}
			int start = i;
			while (i < n && !Character.isWhitespace(text.charAt(i)) && text.charAt(i) != '=' && text.charAt(i) != '}')
			{
				i++;
			}
			String key = text.substring(start, i);
			if (i < n && text.charAt(i) == '=')
			{
				i++;
				String value;
				if (i < n && (text.charAt(i) == '\'' || text.charAt(i) == '"'))
				{
					char quote = text.charAt(i++);
					StringBuilder sb = new StringBuilder();
					while (i < n && text.charAt(i) != quote)
					{
						if (text.charAt(i) == '\\' && i + 1 < n)
						{
							i++;
						}
						sb.append(text.charAt(i++));
					}
					i++; // closing quote
					value = sb.toString();
				}
				else
				{
					int vs = i;
					while (i < n && !Character.isWhitespace(text.charAt(i)) && text.charAt(i) != '}')
					{
						i++;
					}
					value = text.substring(vs, i);
				}
				params.put(key, value);
			}
			else if (type == null)
			{
				type = key;
			}
		}
		if (type == null)
		{
			type = params.containsKey("type") ? params.get("type") : "lucene";
		}
		String body = i < n ? text.substring(i) : "";
		if (params.containsKey("v"))
		{
			body = params.get("v");
		}
		if ("edismax".equals(type) || "dismax".equals(type))
		{
			return parseEdismax(params, body);
		}
		if ("rls".equals(type))
		{
			return parseRowLevelSecurity(params);
		}
		if ("lucene".equals(type))
		{
			return new SearchQueryParser(getField(), _analyzer).parseAny(body);
		}
		throw new ParseException("Unknown query parser '" + type + "'");
	}

	/**
	 * Row-level security filter: the documents of the listed entity types ("entities",
	 * space-separated) that the user may see. The indexed documents carry no security keys of
	 * their own, so every document of a listed type passes.
	 */
	private Query parseRowLevelSecurity(Map<String, String> params)
	{
		BooleanQuery filter = new BooleanQuery();
		String entities = params.get("entities");
		if (entities != null)
		{
			for (String entity : entities.trim().split("\\s+"))
			{
				if (entity.length() > 0)
				{
					filter.add(new TermQuery(new Term("type", entity)), BooleanClause.Occur.SHOULD);
				}
			}
		}
		return filter;
	}

	/**
	 * Extended dismax: each word of the body is looked for in every qf field (best field wins),
	 * mm sets how many optional words must match, pf adds a phrase boost, bq an optional boost
	 * query. A body of only negative clauses matches everything else.
	 */
	private Query parseEdismax(Map<String, String> params, String body) throws ParseException
	{
		Map<String, Float> qf = fieldBoosts(params.containsKey("qf") ? params.get("qf") : getField());
		BooleanQuery top = new BooleanQuery(true);
		Query user;
		if (body.trim().length() == 0)
		{
			user = new BooleanQuery();
		}
		else
		{
			SearchQueryParser bodyParser = new SearchQueryParser(QF, _analyzer, qf);
			user = bodyParser.parse(body);
		}
		if (user instanceof BooleanQuery)
		{
			BooleanQuery bq = (BooleanQuery) user;
			int should = 0;
			boolean positive = false;
			for (BooleanClause clause : bq.clauses())
			{
				if (clause.getOccur() == BooleanClause.Occur.SHOULD)
				{
					should++;
				}
				if (clause.getOccur() != BooleanClause.Occur.MUST_NOT)
				{
					positive = true;
				}
			}
			if (!positive && bq.clauses().size() > 0)
			{
				bq.add(new MatchAllDocsQuery(), BooleanClause.Occur.SHOULD);
			}
			else
			{
				int mm = minShouldMatch(params.get("mm"), should);
				if (mm > 0)
				{
					bq.setMinimumNumberShouldMatch(mm);
				}
			}
		}
		top.add(user, BooleanClause.Occur.MUST);

		String pf = params.get("pf");
		if (pf != null && body.trim().length() > 0)
		{
			List<String> words = new ArrayList<String>();
			for (String word : body.trim().split("\\s+"))
			{
				if (word.length() > 0 && "+-!(){}[]^\"~*?:\\".indexOf(word.charAt(0)) < 0)
				{
					words.add(word);
				}
			}
			if (words.size() > 1)
			{
				DisjunctionMaxQuery phrase = new DisjunctionMaxQuery(0f);
				for (Map.Entry<String, Float> field : fieldBoosts(pf).entrySet())
				{
					Query q = new SearchQueryParser(field.getKey(), _analyzer).superFieldQuery(field.getKey(), String.join(" ", words), true);
					if (q != null)
					{
						q.setBoost(field.getValue().floatValue());
						phrase.add(q);
					}
				}
				if (phrase.iterator().hasNext())
				{
					top.add(phrase, BooleanClause.Occur.SHOULD);
				}
			}
		}
		String bq = params.get("bq");
		if (bq != null && bq.trim().length() > 0)
		{
			top.add(new SearchQueryParser(getField(), _analyzer).parseAny(bq), BooleanClause.Occur.SHOULD);
		}
		return top;
	}

	/** "title^10.0 contents" gives {title=10.0, contents=1.0}. */
	private static Map<String, Float> fieldBoosts(String spec)
	{
		Map<String, Float> fields = new LinkedHashMap<String, Float>();
		for (String part : spec.trim().split("[\\s,]+"))
		{
			if (part.length() == 0)
			{
				continue;
			}
			int caret = part.indexOf('^');
			if (caret > 0)
			{
				fields.put(part.substring(0, caret), Float.valueOf(part.substring(caret + 1)));
			}
			else
			{
				fields.put(part, Float.valueOf(1f));
			}
		}
		return fields;
	}

	/** mm "75%" of 4 optional clauses is 3; "-25%" is 4 - 1; "2" is 2; none is 0 (operator OR). */
	private static int minShouldMatch(String mm, int optional)
	{
		if (mm == null || mm.trim().length() == 0 || optional == 0)
		{
			return 0;
		}
		String spec = mm.trim();
		int result;
		try
		{
			if (spec.endsWith("%"))
			{
				int pct = Integer.parseInt(spec.substring(0, spec.length() - 1).trim());
				int calc = (int) ((long) optional * Math.abs(pct) / 100);
				result = pct < 0 ? optional - calc : calc;
			}
			else
			{
				int count = Integer.parseInt(spec);
				result = count < 0 ? optional + count : count;
			}
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
		return Math.max(0, Math.min(optional, result));
	}

	//============= the Lucene syntax, with nested queries and the qf pseudo-field =============

	/** Similarities above this stand for a number of edits (see {@link #parse(String)}). */
	private static final float EDITS_MARK = 0.99999f;

	/**
	 * Lucene 3 reads "term~N" only for N below 1, so "~1" and "~2" after a term are first written
	 * as similarities just below 1 that {@link #getFuzzyQuery} reads back as edits.
	 */
	@Override
	public Query parse(String query) throws ParseException
	{
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?<=[^\\s\"\\\\~])~([0-9]+)(?![0-9.])").matcher(query);
		StringBuffer sb = new StringBuffer();
		while (m.find())
		{
			int edits = Integer.parseInt(m.group(1));
			m.appendReplacement(sb, "~0.99999" + Math.min(2, edits));
		}
		m.appendTail(sb);
		return super.parse(sb.toString());
	}

	private Query superFieldQuery(String field, String text, boolean quoted) throws ParseException
	{
		return super.getFieldQuery(field, text, quoted);
	}

	@Override
	protected Query getFieldQuery(String field, String queryText, boolean quoted) throws ParseException
	{
		if ("_query_".equals(field))
		{
			return new SearchQueryParser(getField(), _analyzer).parseAny(queryText);
		}
		if (QF.equals(field))
		{
			DisjunctionMaxQuery dmq = new DisjunctionMaxQuery(0f);
			for (Map.Entry<String, Float> f : _qf.entrySet())
			{
				Query q = super.getFieldQuery(f.getKey(), queryText, quoted);
				if (q != null)
				{
					q.setBoost(q.getBoost() * f.getValue().floatValue());
					dmq.add(q);
				}
			}
			return dmq.iterator().hasNext() ? dmq : null;
		}
		return super.getFieldQuery(field, queryText, quoted);
	}

	@Override
	protected Query getWildcardQuery(String field, String termStr) throws ParseException
	{
		if (QF.equals(field))
		{
			DisjunctionMaxQuery dmq = new DisjunctionMaxQuery(0f);
			for (Map.Entry<String, Float> f : _qf.entrySet())
			{
				Query q = super.getWildcardQuery(f.getKey(), termStr);
				q.setBoost(f.getValue().floatValue());
				dmq.add(q);
			}
			return dmq;
		}
		return super.getWildcardQuery(field, termStr);
	}

	@Override
	protected Query getPrefixQuery(String field, String termStr) throws ParseException
	{
		if (QF.equals(field))
		{
			DisjunctionMaxQuery dmq = new DisjunctionMaxQuery(0f);
			for (Map.Entry<String, Float> f : _qf.entrySet())
			{
				Query q = super.getPrefixQuery(f.getKey(), termStr);
				q.setBoost(f.getValue().floatValue());
				dmq.add(q);
			}
			return dmq;
		}
		return super.getPrefixQuery(field, termStr);
	}

	/** Similarity as Lucene 3 reads it, or a number of edits marked by {@link #parse(String)}. */
	@Override
	protected Query getFuzzyQuery(String field, String termStr, float minSimilarity) throws ParseException
	{
		String term = getLowercaseExpandedTerms() ? termStr.toLowerCase() : termStr;
		float similarity = minSimilarity;
		if (minSimilarity >= EDITS_MARK)
		{
			int edits = Math.round((minSimilarity - EDITS_MARK) * 1000000f);
			similarity = Math.max(0f, 1f - (edits + 0.5f) / Math.max(1, term.length()));
		}
		if (QF.equals(field))
		{
			DisjunctionMaxQuery dmq = new DisjunctionMaxQuery(0f);
			for (Map.Entry<String, Float> f : _qf.entrySet())
			{
				Query q = new FuzzyQuery(new Term(f.getKey(), term), similarity, getFuzzyPrefixLength());
				q.setBoost(f.getValue().floatValue());
				dmq.add(q);
			}
			return dmq;
		}
		return new FuzzyQuery(new Term(field, term), similarity, getFuzzyPrefixLength());
	}

	@Override
	protected Query getRangeQuery(String field, String part1, String part2, boolean inclusive) throws ParseException
	{
		if (QF.equals(field))
		{
			DisjunctionMaxQuery dmq = new DisjunctionMaxQuery(0f);
			for (Map.Entry<String, Float> f : _qf.entrySet())
			{
				dmq.add(super.getRangeQuery(f.getKey(), part1, part2, inclusive));
			}
			return dmq;
		}
		return super.getRangeQuery(field, part1, part2, inclusive);
	}
}
