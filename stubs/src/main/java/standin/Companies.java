// Stand-in data of the company-information providers (D&B, Equifax): the companies listed in the
// resource standin/companies.csv, read once, with the lookups both stand-in servers answer from.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The companies of companies.csv (first non-comment line = column names; "#" lines are comments;
 * fields may be double-quoted), read from the class path (standin/companies.csv) or, failing that,
 * from the file named by system property standin.companies.file (default: the copy in the source
 * tree, stubs/src/main/resources/standin/companies.csv, relative to the working directory). Each row is a {@link Company} whose values are read by column name.
 */
final class Companies
{
	/** One row. */
	static final class Company
	{
		private final Map<String, String> _values;

		Company(Map<String, String> values)
		{
			_values = values;
		}

		/** The column's value, or null when empty. */
		String get(String column)
		{
			String value = _values.get(column);
			return value == null || value.trim().length() == 0 ? null : value.trim();
		}

		int getInt(String column)
		{
			String value = get(column);
			return value == null ? 0 : Integer.parseInt(value);
		}

		double getDouble(String column)
		{
			String value = get(column);
			return value == null ? 0d : Double.parseDouble(value);
		}

		boolean getBoolean(String column)
		{
			return Boolean.parseBoolean(get(column));
		}

		/** The English name of the country (ISO-2 code in column "country"). */
		String getCountryName()
		{
			String code = get("country");
			return code == null ? null : new Locale("", code).getDisplayCountry(Locale.ENGLISH);
		}

		/** The ISO-3 code of the country. */
		String getCountryIso3()
		{
			String code = get("country");
			return code == null ? null : new Locale("", code).getISO3Country();
		}

		/** Words of name, legal name and dba, lower case, punctuation removed. */
		List<String> getNameWords()
		{
			List<String> words = new ArrayList<String>();
			for (String column : new String[] { "name", "legalName", "dba" })
			{
				words.addAll(words(get(column)));
			}
			return words;
		}
	}

	private static List<Company> s_companies;

	private Companies()
	{
	}

	/** Every company, in file order. */
	static synchronized List<Company> all()
	{
		if (s_companies == null)
		{
			s_companies = Collections.unmodifiableList(load());
		}
		return s_companies;
	}

	static Company byDuns(String duns)
	{
		String wanted = digits(duns);
		for (Company c : all())
		{
			if (wanted.length() > 0 && Long.parseLong(digits(c.get("duns"))) == Long.parseLong(wanted))
			{
				return c;
			}
		}
		return null;
	}

	static Company byEfxId(long efxId)
	{
		for (Company c : all())
		{
			if (c.get("efxId") != null && Long.parseLong(c.get("efxId")) == efxId)
			{
				return c;
			}
		}
		return null;
	}

	/** Lower-case words of a text, punctuation dropped ("Margie's" gives "margies"). */
	static List<String> words(String text)
	{
		List<String> words = new ArrayList<String>();
		if (text == null)
		{
			return words;
		}
		for (String w : text.toLowerCase(Locale.ENGLISH).replaceAll("[\\p{Punct}&&[^\\s]]", "").split("\\s+"))
		{
			if (w.length() > 0)
			{
				words.add(w);
			}
		}
		return words;
	}

	/** Only the digits of a text; "" for null. */
	static String digits(String text)
	{
		return text == null ? "" : text.replaceAll("\\D", "");
	}

	private static List<Company> load()
	{
		List<Company> companies = new ArrayList<Company>();
		InputStream in = Companies.class.getResourceAsStream("/standin/companies.csv");
		if (in == null)
		{
			// Not on the class path: the file in the source tree, or where the property names it.
			java.io.File file = new java.io.File(System.getProperty("standin.companies.file", "stubs/src/main/resources/standin/companies.csv"));
			try
			{
				in = new java.io.FileInputStream(file);
			}
			catch (java.io.FileNotFoundException e)
			{
				throw new IllegalStateException("Resource standin/companies.csv not on the class path and no file " + file.getAbsolutePath(), e);
			}
		}
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)))
		{
			List<String> header = null;
			String line;
			while ((line = reader.readLine()) != null)
			{
				if (line.trim().length() == 0 || line.startsWith("#"))
				{
					continue;
				}
				List<String> fields = split(line);
				if (header == null)
				{
					header = fields;
					continue;
				}
				Map<String, String> values = new LinkedHashMap<String, String>();
				for (int i = 0; i < header.size(); i++)
				{
					values.put(header.get(i), i < fields.size() ? fields.get(i) : "");
				}
				companies.add(new Company(values));
			}
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Cannot read standin/companies.csv", e);
		}
		return companies;
	}

	/** One CSV line; "a,""b"",c" style quoting. */
	private static List<String> split(String line)
	{
		List<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++)
		{
			char c = line.charAt(i);
			if (quoted)
			{
				if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"')
				{
					field.append('"');
					i++;
				}
				else if (c == '"')
				{
					quoted = false;
				}
				else
				{
					field.append(c);
				}
			}
			else if (c == '"')
			{
				quoted = true;
			}
			else if (c == ',')
			{
				fields.add(field.toString());
				field.setLength(0);
			}
			else
			{
				field.append(c);
			}
		}
		fields.add(field.toString());
		return fields;
	}
}
