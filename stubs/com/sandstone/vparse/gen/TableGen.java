// Table generator for the stand-in of the Visual Parse++ runtime (com.sandstone.vparse): reads a
// grammar file (lexer rules and productions, see sitparser.grammar) and writes the lexer table
// (state machines, one per expression list) and the LALR(1) parser table that SSLex and SSYacc
// run, as Java classes and/or as a serialized table image. Own code.
//
// Rebuild all tables, from the repository root:
//   javac -d /tmp/tablegen stubs/com/sandstone/vparse/gen/TableGen.java
//   java -cp /tmp/tablegen com.sandstone.vparse.gen.TableGen stubs/com/sandstone/vparse/gen/*.grammar
package com.sandstone.vparse.gen;

import java.io.*;
import java.util.*;

public class TableGen
{
	public static void main(String[] args) throws IOException
	{
		for (String file : args)
			new TableGen().run(file);
	}

	// ------------------------------------------------------------------ grammar file

	static final int END = -1;          // token code of the end of input
	static final int NT_BASE = 1000;    // nonterminals are numbered from here

	String source;
	String lexClass, lexFile, yaccClass, yaccFile, imageFile;
	Map<String, Integer> tokens = new LinkedHashMap<>();
	Map<String, Integer> lists = new LinkedHashMap<>();
	List<LexRule> rules = new ArrayList<>();
	Map<Integer, int[]> precedence = new HashMap<>();   // token code -> {level, assoc}
	String start;
	List<Prod> prods = new ArrayList<>();
	Map<String, Integer> nonterminals = new LinkedHashMap<>();

	static class LexRule
	{
		int list, token, action, target, index;
		boolean ignore, fold;
		String regex;
	}

	static class Prod
	{
		int number, lhs, prec = -1;
		int[] rhs;
		String text;
	}

	void run(String file) throws IOException
	{
		source = file.replace('\\', '/');
		List<String[]> prodLines = new ArrayList<>();
		int level = 0;
		BufferedReader in = new BufferedReader(new FileReader(file));
		String line;
		int lineNo = 0;
		while ((line = in.readLine()) != null)
		{
			lineNo++;
			String t = line.trim();
			if (t.length() == 0 || t.startsWith("#"))
				continue;
			try
			{
				if (t.startsWith("<"))
				{
					rules.add(lexRule(t));
					continue;
				}
				String[] w = t.split("\\s+");
				switch (w[0])
				{
					case "%lexclass": lexClass = w[1]; lexFile = w[2]; break;
					case "%yaccclass": yaccClass = w[1]; yaccFile = w[2]; break;
					case "%yaccimage": imageFile = w[1]; break;
					case "%token": tokens.put(w[1], Integer.valueOf(w[2])); break;
					case "%list": lists.put(w[1], Integer.valueOf(w[2])); break;
					case "%start": start = w[1]; break;
					case "%left": case "%right": case "%nonassoc":
						level++;
						for (int i = 1; i < w.length; i++)
							precedence.put(token(w[i]), new int[] { level, w[0].charAt(1) });
						break;
					default:
						if (!Character.isDigit(w[0].charAt(0)) || !w[2].equals(":"))
							throw new IllegalArgumentException("unknown line");
						prodLines.add(w);
				}
			}
			catch (RuntimeException e)
			{
				throw new IllegalArgumentException(file + ":" + lineNo + ": " + e.getMessage() + ": " + t, e);
			}
		}
		in.close();

		if (lexClass != null)
		{
			int[] image = buildLexer();
			writeJava(lexClass, lexFile, "SSLexTable", "lexer", image);
		}
		if (start != null)
		{
			for (String[] w : prodLines)
				nonterminal(w[1]);
			Prod accept = new Prod();
			accept.number = 0;
			accept.lhs = NT_BASE + nonterminals.size();
			accept.rhs = new int[] { nonterminal(start) };
			accept.text = "$accept : " + start;
			prods.add(accept);
			for (String[] w : prodLines)
				prods.add(production(w));
			int[] image = buildParser();
			if (yaccClass != null)
				writeJava(yaccClass, yaccFile, "SSYaccTable", "parser", image);
			if (imageFile != null)
				writeImage(imageFile, image);
		}
	}

	int token(String name)
	{
		if (name.equals("error"))
			return Integer.MIN_VALUE;
		Integer code = tokens.get(name);
		if (code == null)
			throw new IllegalArgumentException("unknown token " + name);
		return code;
	}

	int nonterminal(String name)
	{
		Integer n = nonterminals.get(name);
		if (n == null)
		{
			n = NT_BASE + nonterminals.size();
			nonterminals.put(name, n);
		}
		return n;
	}

	Prod production(String[] w)
	{
		Prod p = new Prod();
		p.number = Integer.parseInt(w[0]);
		p.lhs = nonterminal(w[1]);
		List<Integer> rhs = new ArrayList<>();
		StringBuilder text = new StringBuilder(w[1] + " :");
		for (int i = 3; i < w.length; i++)
		{
			if (w[i].equals("%prec"))
			{
				p.prec = token(w[++i]);
				continue;
			}
			text.append(' ').append(w[i]);
			if (nonterminals.containsKey(w[i]))
				rhs.add(nonterminals.get(w[i]));
			else
				rhs.add(token(w[i]));
		}
		p.rhs = new int[rhs.size()];
		for (int i = 0; i < p.rhs.length; i++)
			p.rhs[i] = rhs.get(i);
		p.text = text.toString();
		return p;
	}

	/** A lexer rule: {@code <List> TOKEN|- regex [push List|pop|goto List] [/i]}. */
	LexRule lexRule(String t)
	{
		LexRule r = new LexRule();
		int close = t.indexOf('>');
		r.list = lists.get(t.substring(1, close));
		int[] pos = { close + 1 };
		String name = field(t, pos);
		r.ignore = name.equals("-");
		r.token = r.ignore ? -1 : token(name);
		r.regex = field(t, pos);
		for (String w; (w = field(t, pos)) != null; )
		{
			if (w.equals("/i"))
				r.fold = true;
			else if (w.equals("pop"))
				r.action = 2;
			else
			{
				r.action = w.equals("push") ? 1 : 3;
				r.target = lists.get(field(t, pos));
			}
		}
		r.index = rules.size();
		return r;
	}

	/** Next whitespace-separated field, keeping blanks inside [...] and "..." together. */
	static String field(String t, int[] pos)
	{
		int i = pos[0];
		while (i < t.length() && Character.isWhitespace(t.charAt(i)))
			i++;
		if (i == t.length())
			return null;
		int s = i;
		boolean inClass = false, inQuote = false;
		for (; i < t.length(); i++)
		{
			char c = t.charAt(i);
			if (c == '\\')
				i++;
			else if (inQuote)
				inQuote = c != '"';
			else if (inClass)
				inClass = c != ']';
			else if (c == '"')
				inQuote = true;
			else if (c == '[')
				inClass = true;
			else if (Character.isWhitespace(c))
				break;
		}
		pos[0] = i;
		return t.substring(s, i);
	}

	// ------------------------------------------------------------------ regular expressions

	// NFA: per state a list of (lo, hi, target) char edges and a list of empty edges.
	List<int[]> edges = new ArrayList<>();
	List<List<Integer>> empty = new ArrayList<>();
	Map<Integer, Integer> acceptRule = new HashMap<>();

	int newState()
	{
		edges.add(new int[0]);
		empty.add(new ArrayList<>());
		return edges.size() - 1;
	}

	void edge(int from, int lo, int hi, int to)
	{
		int[] e = edges.get(from);
		int[] more = Arrays.copyOf(e, e.length + 3);
		more[e.length] = lo;
		more[e.length + 1] = hi;
		more[e.length + 2] = to;
		edges.set(from, more);
	}

	class Regex
	{
		String s;
		int p;
		boolean fold;

		Regex(String s, boolean fold)
		{
			this.s = s;
			this.fold = fold;
		}

		/** Parses an alternative; returns {start, end} NFA states. */
		int[] alt()
		{
			int[] a = seq();
			while (p < s.length() && s.charAt(p) == '|')
			{
				p++;
				int[] b = seq();
				int st = newState(), en = newState();
				empty.get(st).add(a[0]);
				empty.get(st).add(b[0]);
				empty.get(a[1]).add(en);
				empty.get(b[1]).add(en);
				a = new int[] { st, en };
			}
			return a;
		}

		int[] seq()
		{
			int st = newState();
			int[] a = { st, st };
			while (p < s.length() && s.charAt(p) != '|' && s.charAt(p) != ')')
			{
				int[] b = rep();
				empty.get(a[1]).add(b[0]);
				a = new int[] { a[0], b[1] };
			}
			return a;
		}

		int[] rep()
		{
			int[] a = atom();
			while (p < s.length() && "*+?".indexOf(s.charAt(p)) >= 0)
			{
				char op = s.charAt(p++);
				int st = newState(), en = newState();
				empty.get(st).add(a[0]);
				empty.get(a[1]).add(en);
				if (op != '+')
					empty.get(st).add(en);
				if (op != '?')
					empty.get(a[1]).add(a[0]);
				a = new int[] { st, en };
			}
			return a;
		}

		int[] atom()
		{
			char c = s.charAt(p++);
			if (c == '(')
			{
				int[] a = alt();
				if (p >= s.length() || s.charAt(p++) != ')')
					throw new IllegalArgumentException("missing )");
				return a;
			}
			if (c == '"')
			{
				int st = newState();
				int[] a = { st, st };
				while (s.charAt(p) != '"')
				{
					char ch = s.charAt(p++);
					if (ch == '\\')
						ch = escape(s.charAt(p++));
					a = chars(a, new int[] { ch, ch });
				}
				p++;
				return a;
			}
			int[] set;
			if (c == '[')
				set = charClass();
			else if (c == '.')
				set = new int[] { 0, '\n' - 1, '\n' + 1, 0xFFFF };
			else
			{
				if (c == '\\')
					c = escape(s.charAt(p++));
				set = new int[] { c, c };
			}
			int st = newState();
			return chars(new int[] { st, st }, set);
		}

		/** Appends one character from set to the fragment a. */
		int[] chars(int[] a, int[] set)
		{
			if (fold)
				set = foldCase(set);
			int en = newState();
			for (int i = 0; i < set.length; i += 2)
				edge(a[1], set[i], set[i + 1], en);
			return new int[] { a[0], en };
		}

		int[] charClass()
		{
			boolean negate = s.charAt(p) == '^';
			if (negate)
				p++;
			boolean[] in = new boolean[0x10000];
			boolean first = true;
			while (first || s.charAt(p) != ']')
			{
				first = false;
				char lo = s.charAt(p++);
				if (lo == '\\')
					lo = escape(s.charAt(p++));
				char hi = lo;
				if (s.charAt(p) == '-' && s.charAt(p + 1) != ']')
				{
					p++;
					hi = s.charAt(p++);
					if (hi == '\\')
						hi = escape(s.charAt(p++));
				}
				for (int ch = lo; ch <= hi; ch++)
					in[ch] = true;
			}
			p++;
			List<Integer> set = new ArrayList<>();
			for (int ch = 0; ch <= 0xFFFF; ch++)
			{
				if (in[ch] != negate && (ch == 0 || in[ch - 1] == negate))
					set.add(ch);
				if (in[ch] != negate && (ch == 0xFFFF || in[ch + 1] == negate))
					set.add(ch);
			}
			int[] r = new int[set.size()];
			for (int i = 0; i < r.length; i++)
				r[i] = set.get(i);
			return r;
		}
	}

	static char escape(char c)
	{
		switch (c)
		{
			case 'n': return '\n';
			case 't': return '\t';
			case 'r': return '\r';
			default: return c;
		}
	}

	static int[] foldCase(int[] set)
	{
		List<Integer> r = new ArrayList<>();
		for (int i = 0; i < set.length; i += 2)
		{
			r.add(set[i]);
			r.add(set[i + 1]);
			for (int ch = set[i]; ch <= set[i + 1] && ch < 128; ch++)
			{
				char other = Character.isUpperCase(ch) ? Character.toLowerCase((char) ch) : Character.toUpperCase((char) ch);
				if (other != ch)
				{
					r.add((int) other);
					r.add((int) other);
				}
			}
		}
		int[] a = new int[r.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = r.get(i);
		return a;
	}

	// ------------------------------------------------------------------ lexer state machines

	int[] buildLexer()
	{
		List<Integer> out = new ArrayList<>();
		out.add(lists.size());
		for (int list = 0; list < lists.size(); list++)
		{
			int startState = newState();
			for (LexRule r : rules)
			{
				if (r.list != list)
					continue;
				int[] frag = new Regex(r.regex, r.fold).alt();
				empty.get(startState).add(frag[0]);
				acceptRule.put(frag[1], r.index);
				if (closure(Collections.singleton(frag[0])).contains(frag[1]))
					throw new IllegalArgumentException("rule matches the empty string: " + r.regex);
			}
			dfa(startState, out);
		}
		int[] image = new int[out.size()];
		for (int i = 0; i < image.length; i++)
			image[i] = out.get(i);
		return image;
	}

	TreeSet<Integer> closure(Collection<Integer> states)
	{
		TreeSet<Integer> set = new TreeSet<>(states);
		Deque<Integer> work = new ArrayDeque<>(states);
		while (!work.isEmpty())
		{
			for (int t : empty.get(work.pop()))
			{
				if (set.add(t))
					work.push(t);
			}
		}
		return set;
	}

	/** Subset construction of one list; appends its states to out (see SSLexSubtable). */
	void dfa(int nfaStart, List<Integer> out)
	{
		List<TreeSet<Integer>> states = new ArrayList<>();
		Map<TreeSet<Integer>, Integer> index = new HashMap<>();
		TreeSet<Integer> first = closure(Collections.singleton(nfaStart));
		states.add(first);
		index.put(first, 0);
		List<int[]> rows = new ArrayList<>();
		for (int d = 0; d < states.size(); d++)
		{
			TreeSet<Integer> set = states.get(d);
			TreeSet<Integer> bounds = new TreeSet<>();
			for (int s : set)
			{
				int[] e = edges.get(s);
				for (int i = 0; i < e.length; i += 3)
				{
					bounds.add(e[i]);
					bounds.add(e[i + 1] + 1);
				}
			}
			List<Integer> ranges = new ArrayList<>();
			Integer[] b = bounds.toArray(new Integer[0]);
			for (int k = 0; k + 1 < b.length; k++)
			{
				int lo = b[k], hi = b[k + 1] - 1;
				List<Integer> targets = new ArrayList<>();
				for (int s : set)
				{
					int[] e = edges.get(s);
					for (int i = 0; i < e.length; i += 3)
					{
						if (e[i] <= lo && hi <= e[i + 1])
							targets.add(e[i + 2]);
					}
				}
				if (targets.isEmpty())
					continue;
				TreeSet<Integer> next = closure(targets);
				Integer n = index.get(next);
				if (n == null)
				{
					n = states.size();
					states.add(next);
					index.put(next, n);
				}
				int last = ranges.size() - 3;
				if (last >= 0 && ranges.get(last + 1) == lo - 1 && ranges.get(last + 2).equals(n))
					ranges.set(last + 1, hi);
				else
				{
					ranges.add(lo);
					ranges.add(hi);
					ranges.add(n);
				}
			}
			LexRule accept = null;
			for (int s : set)
			{
				Integer r = acceptRule.get(s);
				if (r != null && (accept == null || r < accept.index))
					accept = rules.get(r);
			}
			int token = accept == null || accept.ignore ? -1 : accept.token;
			int action = accept == null ? 0 : accept.action | (accept.ignore ? 4 : 0);
			int target = accept == null ? 0 : accept.target;
			int[] row = new int[4 + ranges.size()];
			row[0] = token;
			row[1] = action;
			row[2] = target;
			row[3] = ranges.size() / 3;
			for (int i = 0; i < ranges.size(); i++)
				row[4 + i] = ranges.get(i);
			rows.add(row);
		}
		out.add(rows.size());
		for (int[] row : rows)
			for (int v : row)
				out.add(v);
		System.out.println(source + ": lexer list with " + rows.size() + " states");
	}

	// ------------------------------------------------------------------ LALR(1) parser

	Map<Integer, List<Prod>> byLhs = new HashMap<>();
	Set<Integer> nullable = new HashSet<>();
	Map<Integer, Set<Integer>> first = new HashMap<>();

	boolean isNonterminal(int symbol)
	{
		return symbol >= NT_BASE;
	}

	void computeFirst()
	{
		for (Prod p : prods)
			byLhs.computeIfAbsent(p.lhs, k -> new ArrayList<>()).add(p);
		for (int nt : byLhs.keySet())
			first.put(nt, new HashSet<>());
		for (String name : nonterminals.keySet())
			if (!byLhs.containsKey(nonterminals.get(name)))
				throw new IllegalArgumentException("no production for " + name);
		boolean changed = true;
		while (changed)
		{
			changed = false;
			for (Prod p : prods)
			{
				Set<Integer> f = first.get(p.lhs);
				boolean allNullable = true;
				for (int sym : p.rhs)
				{
					if (isNonterminal(sym))
					{
						changed |= f.addAll(first.get(sym));
						if (!nullable.contains(sym))
						{
							allNullable = false;
							break;
						}
					}
					else
					{
						changed |= f.add(sym);
						allNullable = false;
						break;
					}
				}
				if (allNullable)
					changed |= nullable.add(p.lhs);
			}
		}
	}

	/** FIRST of rhs[from..], plus the lookaheads la when that tail can be empty. */
	Set<Integer> firstOf(int[] rhs, int from, Set<Integer> la)
	{
		Set<Integer> result = new HashSet<>();
		for (int i = from; i < rhs.length; i++)
		{
			if (!isNonterminal(rhs[i]))
			{
				result.add(rhs[i]);
				return result;
			}
			result.addAll(first.get(rhs[i]));
			if (!nullable.contains(rhs[i]))
				return result;
		}
		result.addAll(la);
		return result;
	}

	// An item is a production index (in prods) * 256 + dot.
	List<TreeMap<Integer, Set<Integer>>> kernels = new ArrayList<>();
	Map<Set<Integer>, Integer> coreIndex = new HashMap<>();

	TreeMap<Integer, Set<Integer>> closeItems(TreeMap<Integer, Set<Integer>> kernel)
	{
		TreeMap<Integer, Set<Integer>> items = new TreeMap<>();
		for (Map.Entry<Integer, Set<Integer>> e : kernel.entrySet())
			items.put(e.getKey(), new HashSet<>(e.getValue()));
		Deque<Integer> work = new ArrayDeque<>(items.keySet());
		while (!work.isEmpty())
		{
			int item = work.pop();
			Prod p = prods.get(item / 256);
			int dot = item % 256;
			if (dot == p.rhs.length || !isNonterminal(p.rhs[dot]))
				continue;
			Set<Integer> la = firstOf(p.rhs, dot + 1, items.get(item));
			for (Prod q : byLhs.get(p.rhs[dot]))
			{
				int key = prods.indexOf(q) * 256;
				Set<Integer> old = items.get(key);
				if (old == null)
				{
					items.put(key, new HashSet<>(la));
					work.push(key);
				}
				else if (old.addAll(la))
					work.push(key);
			}
		}
		return items;
	}

	int[] buildParser()
	{
		computeFirst();
		TreeMap<Integer, Set<Integer>> k0 = new TreeMap<>();
		k0.put(0, new HashSet<>(Collections.singleton(END)));
		kernels.add(k0);
		coreIndex.put(k0.keySet(), 0);
		Deque<Integer> work = new ArrayDeque<>();
		work.add(0);
		while (!work.isEmpty())
		{
			int s = work.poll();
			for (Map.Entry<Integer, TreeMap<Integer, Set<Integer>>> g : gotos(closeItems(kernels.get(s))).entrySet())
			{
				TreeMap<Integer, Set<Integer>> k = g.getValue();
				Integer t = coreIndex.get(k.keySet());
				if (t == null)
				{
					coreIndex.put(new TreeSet<>(k.keySet()), kernels.size());
					work.add(kernels.size());
					kernels.add(k);
					continue;
				}
				boolean changed = false;
				for (Map.Entry<Integer, Set<Integer>> e : k.entrySet())
					changed |= kernels.get(t).get(e.getKey()).addAll(e.getValue());
				if (changed && !work.contains(t))
					work.add(t);
			}
		}

		int numProds = 0;
		for (Prod p : prods)
			numProds = Math.max(numProds, p.number + 1);
		List<Integer> out = new ArrayList<>();
		out.addAll(Arrays.asList(0, numProds, kernels.size(), 20 + 8 * numProds, 20));
		int[][] prodTable = new int[numProds][2];
		for (Prod p : prods)
			prodTable[p.number] = new int[] { p.lhs, p.rhs.length };
		for (int[] p : prodTable)
		{
			out.add(p[0]);
			out.add(p[1]);
		}
		int conflicts = 0;
		for (int s = 0; s < kernels.size(); s++)
		{
			TreeMap<Integer, Set<Integer>> items = closeItems(kernels.get(s));
			Map<Integer, Integer> actions = new LinkedHashMap<>();
			int errorState = -1;
			for (Map.Entry<Integer, TreeMap<Integer, Set<Integer>>> g : gotos(items).entrySet())
			{
				int target = coreIndex.get(g.getValue().keySet());
				int sym = g.getKey();
				if (sym == Integer.MIN_VALUE)
					errorState = target;
				else
					actions.put(sym, target << 2 | (isNonterminal(sym) ? 2 : 0));
			}
			for (Map.Entry<Integer, Set<Integer>> e : items.entrySet())
			{
				Prod p = prods.get(e.getKey() / 256);
				if (e.getKey() % 256 != p.rhs.length)
					continue;
				for (int la : e.getValue())
				{
					if (la == Integer.MIN_VALUE)
						continue;
					int reduce = p.number == 0 ? 3 : p.number << 2 | 1;
					Integer old = actions.get(la);
					if (old == null)
						actions.put(la, reduce);
					else if ((old & 3) == 0)
					{
						int chosen = resolve(p, la, old, reduce);
						if (chosen == -2)
							actions.remove(la);
						else if (chosen == -3)
						{
							conflicts++;
							System.out.println(source + ": state " + s + ": shift/reduce conflict on "
								+ la + " with " + p.text + ", shift chosen");
						}
						else
							actions.put(la, chosen);
					}
					else if ((old & 3) == 1)
					{
						conflicts++;
						int other = old >> 2;
						System.out.println(source + ": state " + s + ": reduce/reduce conflict on " + la
							+ " between productions " + other + " and " + p.number);
						if (p.number < other)
							actions.put(la, reduce);
					}
				}
			}
			out.addAll(Arrays.asList(actions.size(), errorState, -1));
			for (Map.Entry<Integer, Integer> a : actions.entrySet())
			{
				out.add(a.getKey());
				out.add(a.getValue());
			}
		}
		System.out.println(source + ": parser with " + prods.size() + " productions, "
			+ kernels.size() + " states, " + conflicts + " unresolved conflicts");
		int[] image = new int[out.size()];
		for (int i = 0; i < image.length; i++)
			image[i] = out.get(i);
		return image;
	}

	/**
	 * Resolves a shift/reduce conflict by precedence: returns the action to keep, -2 for none
	 * (nonassoc), -3 when there is no precedence (the shift stays).
	 */
	int resolve(Prod p, int la, int shift, int reduce)
	{
		int prodToken = p.prec;
		if (prodToken == -1)
			for (int sym : p.rhs)
				if (!isNonterminal(sym) && precedence.containsKey(sym))
					prodToken = sym;
		int[] tokenPrec = precedence.get(la);
		int[] prodPrec = prodToken == -1 ? null : precedence.get(prodToken);
		if (tokenPrec == null || prodPrec == null)
			return -3;
		if (prodPrec[0] != tokenPrec[0])
			return prodPrec[0] > tokenPrec[0] ? reduce : shift;
		return tokenPrec[1] == 'l' ? reduce : tokenPrec[1] == 'r' ? shift : -2;
	}

	/** Kernels reached from the closed items, by the symbol after the dot. */
	TreeMap<Integer, TreeMap<Integer, Set<Integer>>> gotos(TreeMap<Integer, Set<Integer>> items)
	{
		TreeMap<Integer, TreeMap<Integer, Set<Integer>>> result = new TreeMap<>();
		for (Map.Entry<Integer, Set<Integer>> e : items.entrySet())
		{
			Prod p = prods.get(e.getKey() / 256);
			int dot = e.getKey() % 256;
			if (dot == p.rhs.length)
				continue;
			result.computeIfAbsent(p.rhs[dot], k -> new TreeMap<>())
				.computeIfAbsent(e.getKey() + 1, k -> new HashSet<>()).addAll(e.getValue());
		}
		return result;
	}

	// ------------------------------------------------------------------ output

	void writeJava(String className, String file, String base, String what, int[] image) throws IOException
	{
		int dot = className.lastIndexOf('.');
		String pkg = className.substring(0, dot), name = className.substring(dot + 1);
		PrintWriter w = new PrintWriter(new FileWriter(file));
		w.println("// Generated by com.sandstone.vparse.gen.TableGen from " + source + "; do not edit.");
		w.println("package " + pkg + ";");
		w.println();
		w.println("import com.sandstone.vparse." + base + ";");
		w.println();
		w.println("/**");
		w.println(" * The " + what + " table built from " + source.substring(source.lastIndexOf('/') + 1) + ".");
		w.println(" */");
		w.println("public class " + name + " extends " + base);
		w.println("{");
		w.println("    private static final String[] IMAGE =");
		w.println("    {");
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < image.length; i++)
		{
			line.append(image[i]).append(i + 1 < image.length ? "," : "");
			if (line.length() > 90 || i + 1 == image.length)
			{
				w.println("        \"" + line + "\",");
				line.setLength(0);
			}
		}
		w.println("    };");
		w.println();
		w.println("    private static " + name + " table = null;");
		w.println();
		w.println("    public static " + name + " make()");
		w.println("    {");
		w.println("        if (table == null)");
		w.println("            table = new " + name + "();");
		w.println("        return table;");
		w.println("    }");
		w.println();
		w.println("    public " + name + "()");
		w.println("    {");
		w.println("        load(IMAGE);");
		w.println("    }");
		w.println("}");
		w.close();
	}

	/** The parser table as a serialized byte array of little-endian ints (CSSYaccTable reads it). */
	void writeImage(String file, int[] image) throws IOException
	{
		byte[] data = new byte[4 * image.length];
		for (int i = 0; i < image.length; i++)
			for (int b = 0; b < 4; b++)
				data[4 * i + b] = (byte) (image[i] >> (8 * b));
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		out.writeObject(data);
		out.close();
	}
}
