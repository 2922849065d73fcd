package com.zenvonor.swt.client.format;

import java.util.ArrayList;
import java.util.List;

/**
 * Formats text by a format pattern: a regular expression that the formatted text matches, e.g.
 * "[0-2][0-9]:[0-5][0-9]:[0-5][0-9]" for a time. The pattern's literal chars are put in between
 * the chars given, and chars the pattern cannot take are left out, so "123456" shows as
 * "12:34:56" and "12x" as "12".
 * <p>
 * Syntax: literal chars, "\" escapes (\d \w \s, their upper-case negations, or the char itself),
 * ".", classes "[a-z0-9_]" and "[^...]", groups "(...)", alternatives "|", the quantifiers "?",
 * "*", "+", "{n}", "{n,}" and "{n,m}", and the anchors "^" and "$", which change nothing because
 * the whole text is always formatted. A pattern compiles to a program of nodes laid out as
 * {@link StringFormatConstants} describes.
 */
public final class StringFormat
{
    /**
     * The result of {@link StringFormat#partialFormat(String)}. For each displayed char, posArray
     * holds 1 for a literal of the pattern put in by the format, 2 for a given char taken by a
     * class or ".", and 3 for a given char that matched a literal of the pattern. Both arrays
     * end with a 0 entry and are longer than PatternFormatter.MAX_FLD_LENGTH.
     */
    public static final class PartialParseResult
    {
        public final String partialDisplay;
        public final char[] charArray;
        public final int[] posArray;

        private PartialParseResult(String partialDisplay, int[] marks)
        {
            this.partialDisplay = partialDisplay;
            int size = Math.max(PatternFormatter.MAX_FLD_LENGTH, partialDisplay.length()) + 1;
            this.charArray = new char[size];
            this.posArray = new int[size];
            partialDisplay.getChars(0, partialDisplay.length(), this.charArray, 0);
            System.arraycopy(marks, 0, this.posArray, 0, partialDisplay.length());
        }
    }

    private static final int OP_END = 0;
    /** opdata: the char. */
    private static final int OP_CHAR = 1;
    private static final int OP_ANY = 2;
    /** opdata: index of the class's ranges. */
    private static final int OP_CLASS = 3;
    private static final int OP_NCLASS = 4;
    /** Goes on with next or with the node in opdata. */
    private static final int OP_BRANCH = 5;
    private static final int OP_NOTHING = 6;

    private static final int MARK_LITERAL = 1;
    private static final int MARK_INPUT = 2;
    private static final int MARK_INPUT_LITERAL = 3;

    /**
     * Cost of leaving out a given char, against 1 for each literal put in, so leaving out fewer
     * chars always wins. Each char left out costs a little more the earlier it stands, so extra
     * chars are left out at the end: "1234567" gives "12:34:56".
     */
    private static final long DROP_COST = 1L << 32;
    private static final long NO_PATH = Long.MAX_VALUE;

    /** Whether the pattern given to the last getFormat call compiled. */
    private static boolean validRESyntax = true;

    private final String pattern;
    private int[] program = new int[StringFormatConstants.NODE_SIZE * 32];
    private int nodeCount;
    private int start;
    /** Ranges of each class as pairs of chars, low then high. */
    private final List<String> classes = new ArrayList<String>();
    private int pos;
    private int parenCount;

    private StringFormat(String pattern)
    {
        this.pattern = pattern;
    }

    /**
     * Compiles a pattern; {@link #isValidRESyntax()} then tells whether it was valid. An invalid,
     * empty or null pattern gives a format that leaves text as it is.
     */
    public static StringFormat getFormat(String pattern)
    {
        StringFormat format = new StringFormat(null == pattern ? "" : pattern);
        validRESyntax = true;
        try
        {
            format.compile();
        }
        catch (IllegalArgumentException e)
        {
            format.program = null;
            validRESyntax = false;
        }
        return format;
    }

    /**
     * @return whether the pattern of the last {@link #getFormat(String)} call was valid
     */
    public static boolean isValidRESyntax()
    {
        return validRESyntax;
    }

    /**
     * @return the text formatted as far as it goes, without literals after its last char
     */
    public String format(String text)
    {
        return partialFormat(text).partialDisplay;
    }

    /**
     * Formats the given chars by the pattern, putting in the pattern's literals and leaving out
     * the fewest chars possible. Literals are put in only in front of a given char, so the
     * display never ends with a literal the user has not reached yet.
     */
    public PartialParseResult partialFormat(String text)
    {
        int length = text.length();
        if (null == program)
        {
            int[] marks = new int[length];
            for (int i = 0; i < length; i++)
            {
                marks[i] = MARK_INPUT;
            }
            return new PartialParseResult(text, marks);
        }

        // State i * nodeCount + node: the program at node with the first i chars used up. Each
        // state keeps the cheapest way in: the state before and the char it showed, if any.
        int states = nodeCount * (length + 1);
        long[] cost = new long[states];
        int[] previous = new int[states];
        char[] shown = new char[states];
        int[] marks = new int[states];
        for (int s = 0; s < states; s++)
        {
            cost[s] = NO_PATH;
        }
        cost[start] = 0;
        previous[start] = -1;

        for (int i = 0; i <= length; i++)
        {
            settleLayer(i, length, cost, previous, shown, marks);
            if (i == length)
            {
                break;
            }
            char c = text.charAt(i);
            for (int node = 0; node < nodeCount; node++)
            {
                int from = i * nodeCount + node;
                if (cost[from] == NO_PATH)
                {
                    continue;
                }
                int to = (i + 1) * nodeCount;
                relax(from, to + node, cost[from] + DROP_COST + length - i, '\0', 0, cost, previous, shown, marks);
                int opcode = opcode(node);
                if (opcode == OP_CHAR && opdata(node) == c)
                {
                    relax(from, to + next(node), cost[from], c, MARK_INPUT_LITERAL, cost, previous, shown, marks);
                }
                else if (opcode == OP_ANY || (opcode == OP_CLASS && inClass(opdata(node), c))
                        || (opcode == OP_NCLASS && !inClass(opdata(node), c)))
                {
                    relax(from, to + next(node), cost[from], c, MARK_INPUT, cost, previous, shown, marks);
                }
            }
        }

        int best = length * nodeCount;
        for (int s = best + 1; s < states; s++)
        {
            if (cost[s] < cost[best])
            {
                best = s;
            }
        }

        StringBuilder display = new StringBuilder();
        List<Integer> shownMarks = new ArrayList<Integer>();
        for (int s = best; previous[s] != -1; s = previous[s])
        {
            if (marks[s] != 0)
            {
                display.append(shown[s]);
                shownMarks.add(marks[s]);
            }
        }
        display.reverse();
        int[] displayMarks = new int[shownMarks.size()];
        for (int i = 0; i < displayMarks.length; i++)
        {
            displayMarks[i] = shownMarks.get(displayMarks.length - 1 - i);
        }
        return new PartialParseResult(display.toString(), displayMarks);
    }

    /**
     * Follows the moves that use up no char within layer i: branches, and literals put in while
     * chars are left, until no state of the layer gets cheaper.
     */
    private void settleLayer(int i, int length, long[] cost, int[] previous, char[] shown, int[] marks)
    {
        int base = i * nodeCount;
        List<Integer> pending = new ArrayList<Integer>();
        for (int node = 0; node < nodeCount; node++)
        {
            if (cost[base + node] != NO_PATH)
            {
                pending.add(node);
            }
        }
        while (!pending.isEmpty())
        {
            int node = pending.remove(pending.size() - 1);
            int from = base + node;
            int opcode = opcode(node);
            if (opcode == OP_BRANCH || opcode == OP_NOTHING)
            {
                if (relax(from, base + next(node), cost[from], '\0', 0, cost, previous, shown, marks))
                {
                    pending.add(next(node));
                }
                if (opcode == OP_BRANCH && relax(from, base + opdata(node), cost[from], '\0', 0, cost, previous, shown, marks))
                {
                    pending.add(opdata(node));
                }
            }
            else if (opcode == OP_CHAR && i < length
                    && relax(from, base + next(node), cost[from] + 1, (char) opdata(node), MARK_LITERAL, cost, previous, shown, marks))
            {
                pending.add(next(node));
            }
        }
    }

    /**
     * Takes the move from one state to another if it is the cheapest way in so far.
     */
    private static boolean relax(int from, int to, long newCost, char c, int mark, long[] cost, int[] previous, char[] shown, int[] marks)
    {
        if (newCost >= cost[to])
        {
            return false;
        }
        cost[to] = newCost;
        previous[to] = from;
        shown[to] = c;
        marks[to] = mark;
        return true;
    }

    private boolean inClass(int index, char c)
    {
        String ranges = classes.get(index);
        for (int i = 0; i < ranges.length(); i += 2)
        {
            if (c >= ranges.charAt(i) && c <= ranges.charAt(i + 1))
            {
                return true;
            }
        }
        return false;
    }

    private int opcode(int node)
    {
        return program[node * StringFormatConstants.NODE_SIZE + StringFormatConstants.OFFSET_OPCODE];
    }

    private int opdata(int node)
    {
        return program[node * StringFormatConstants.NODE_SIZE + StringFormatConstants.OFFSET_OPDATA];
    }

    private int next(int node)
    {
        return program[node * StringFormatConstants.NODE_SIZE + StringFormatConstants.OFFSET_NEXT];
    }

    private void setNext(int node, int next)
    {
        program[node * StringFormatConstants.NODE_SIZE + StringFormatConstants.OFFSET_NEXT] = next;
    }

    private int newNode(int opcode, int opdata)
    {
        if (nodeCount == StringFormatConstants.MAX_NODE)
        {
            throw new IllegalArgumentException("Pattern too large");
        }
        if ((nodeCount + 1) * StringFormatConstants.NODE_SIZE > program.length)
        {
            int[] larger = new int[program.length * 2];
            System.arraycopy(program, 0, larger, 0, program.length);
            program = larger;
        }
        int node = nodeCount++;
        program[node * StringFormatConstants.NODE_SIZE + StringFormatConstants.OFFSET_OPCODE] = opcode;
        program[node * StringFormatConstants.NODE_SIZE + StringFormatConstants.OFFSET_OPDATA] = opdata;
        setNext(node, -1);
        return node;
    }

    // The parser builds fragments {first node, last node}; the last node's next is set when the
    // fragment is joined to what follows it.

    private void compile()
    {
        if (pattern.isEmpty())
        {
            program = null;
            return;
        }
        int[] whole = parseAlternatives();
        if (pos < pattern.length())
        {
            throw new IllegalArgumentException("Unmatched ) at " + pos);
        }
        setNext(whole[1], newNode(OP_END, 0));
        start = whole[0];
    }

    private int[] parseAlternatives()
    {
        int[] fragment = parseSequence();
        while (pos < pattern.length() && pattern.charAt(pos) == '|')
        {
            pos++;
            int[] other = parseSequence();
            int branch = newNode(OP_BRANCH, other[0]);
            setNext(branch, fragment[0]);
            int join = newNode(OP_NOTHING, 0);
            setNext(fragment[1], join);
            setNext(other[1], join);
            fragment = new int[] {branch, join};
        }
        return fragment;
    }

    private int[] parseSequence()
    {
        int first = newNode(OP_NOTHING, 0);
        int[] fragment = {first, first};
        while (pos < pattern.length() && pattern.charAt(pos) != '|' && pattern.charAt(pos) != ')')
        {
            int atomStart = pos;
            int[] atom = parseQuantifier(parseAtom(), atomStart);
            setNext(fragment[1], atom[0]);
            fragment[1] = atom[1];
        }
        return fragment;
    }

    private int[] parseAtom()
    {
        char c = pattern.charAt(pos++);
        switch (c)
        {
        case '(':
            if (++parenCount > StringFormatConstants.MAX_PAREN)
            {
                throw new IllegalArgumentException("Too many groups");
            }
            int[] group = parseAlternatives();
            if (pos >= pattern.length() || pattern.charAt(pos) != ')')
            {
                throw new IllegalArgumentException("Missing )");
            }
            pos++;
            return group;
        case '[':
            return single(parseClass());
        case '.':
            return single(newNode(OP_ANY, 0));
        case '^':
        case '$':
            return single(newNode(OP_NOTHING, 0));
        case '*':
        case '+':
        case '?':
        case '{':
            throw new IllegalArgumentException("Nothing to repeat at " + (pos - 1));
        case '\\':
            c = escapedChar();
            String shorthand = shorthandRanges(Character.toLowerCase(c));
            if (null != shorthand)
            {
                return single(newNode(Character.isUpperCase(c) ? OP_NCLASS : OP_CLASS, addClass(shorthand)));
            }
            return single(newNode(OP_CHAR, c));
        default:
            return single(newNode(OP_CHAR, c));
        }
    }

    private int parseClass()
    {
        boolean negated = pos < pattern.length() && pattern.charAt(pos) == '^';
        if (negated)
        {
            pos++;
        }
        StringBuilder ranges = new StringBuilder();
        // A ']' right after the opening bracket is a member, not the end.
        boolean first = true;
        while (true)
        {
            if (pos >= pattern.length())
            {
                throw new IllegalArgumentException("Missing ]");
            }
            char low = pattern.charAt(pos++);
            if (low == ']' && !first)
            {
                break;
            }
            first = false;
            if (low == '\\')
            {
                low = escapedChar();
                String shorthand = shorthandRanges(low);
                if (null != shorthand)
                {
                    ranges.append(shorthand);
                    continue;
                }
                if (null != shorthandRanges(Character.toLowerCase(low)))
                {
                    throw new IllegalArgumentException("Negated shorthand inside a class");
                }
            }
            char high = low;
            if (pos + 1 < pattern.length() && pattern.charAt(pos) == '-' && pattern.charAt(pos + 1) != ']')
            {
                pos++;
                high = pattern.charAt(pos++);
                if (high == '\\')
                {
                    high = escapedChar();
                }
                if (high < low)
                {
                    throw new IllegalArgumentException("Bad range " + low + "-" + high);
                }
            }
            ranges.append(low).append(high);
        }
        return newNode(negated ? OP_NCLASS : OP_CLASS, addClass(ranges.toString()));
    }

    /**
     * Reads the char after a backslash.
     */
    private char escapedChar()
    {
        if (pos >= pattern.length())
        {
            throw new IllegalArgumentException("Trailing \\");
        }
        return pattern.charAt(pos++);
    }

    /**
     * @return the ranges of \d, \w or \s, or null for any other letter
     */
    private static String shorthandRanges(char c)
    {
        switch (c)
        {
        case 'd':
            return "09";
        case 'w':
            return "09AZaz__";
        case 's':
            return "  \t\r";
        default:
            return null;
        }
    }

    private int addClass(String ranges)
    {
        classes.add(ranges);
        return classes.size() - 1;
    }

    private int[] parseQuantifier(int[] atom, int atomStart)
    {
        if (pos >= pattern.length())
        {
            return atom;
        }
        int min;
        int max;
        switch (pattern.charAt(pos))
        {
        case '?':
            min = 0;
            max = 1;
            break;
        case '*':
            min = 0;
            max = -1;
            break;
        case '+':
            min = 1;
            max = -1;
            break;
        case '{':
            pos++;
            min = parseNumber();
            max = min;
            if (pos < pattern.length() && pattern.charAt(pos) == ',')
            {
                pos++;
                max = (pos < pattern.length() && pattern.charAt(pos) == '}') ? -1 : parseNumber();
            }
            if (pos >= pattern.length() || pattern.charAt(pos) != '}' || (max != -1 && max < min))
            {
                throw new IllegalArgumentException("Bad repetition at " + pos);
            }
            break;
        default:
            return atom;
        }
        pos++;

        // Repeats are built from copies of the atom, parsed again from its text: the mandatory
        // copies, then optional copies up to max, or a loop on the last copy when max is open.
        int copies = (max == -1) ? Math.max(min, 1) : max;
        int first = newNode(OP_NOTHING, 0);
        int[] result = {first, first};
        for (int i = 0; i < copies; i++)
        {
            int[] copy = (i == 0) ? atom : parseCopy(atomStart);
            if (max == -1 && i == copies - 1)
            {
                copy = loop(copy);
            }
            if (i >= min)
            {
                copy = optional(copy);
            }
            setNext(result[1], copy[0]);
            result[1] = copy[1];
        }
        return result;
    }

    private int parseNumber()
    {
        int begin = pos;
        while (pos < pattern.length() && Character.isDigit(pattern.charAt(pos)))
        {
            pos++;
        }
        if (begin == pos || pos - begin > 5)
        {
            throw new IllegalArgumentException("Bad repetition count at " + begin);
        }
        return Integer.parseInt(pattern.substring(begin, pos));
    }

    private int[] parseCopy(int atomStart)
    {
        int savedPos = pos;
        int savedParenCount = parenCount;
        pos = atomStart;
        parenCount = 0;
        int[] copy = parseAtom();
        pos = savedPos;
        parenCount = savedParenCount;
        return copy;
    }

    private int[] optional(int[] fragment)
    {
        int end = newNode(OP_NOTHING, 0);
        int branch = newNode(OP_BRANCH, end);
        setNext(branch, fragment[0]);
        setNext(fragment[1], end);
        return new int[] {branch, end};
    }

    private int[] loop(int[] fragment)
    {
        int end = newNode(OP_NOTHING, 0);
        int branch = newNode(OP_BRANCH, end);
        setNext(fragment[1], branch);
        setNext(branch, fragment[0]);
        return new int[] {fragment[0], end};
    }

    private static int[] single(int node)
    {
        return new int[] {node, node};
    }
}
