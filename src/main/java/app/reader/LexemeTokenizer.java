package app.reader;

import java.io.IOException;

public final class LexemeTokenizer extends BaseTokenizer
{
    private final SizedSurface offsetAttr = addAttribute(SizedSurface.class);
    private final TermSetter termAttr = addAttribute(TermSetter.class);
    private final NameSetter typeAttr = addAttribute(NameSetter.class);
    private int offset;
    private Lexer lexer;

    public LexemeTokenizer(SourceReader paramSourceReader, boolean paramBoolean)
    {
        super(paramSourceReader);
        this.lexer = new Lexer(paramSourceReader, paramBoolean);
    }

    @Override
    public final boolean incrementToken()
            throws IOException
    {
        clearAttributes();
        Token localToken = this.lexer.nextToken();
        if (localToken != null)
        {
            // A null token text is reported as an empty term.
            this.termAttr.setTerm(localToken.text == null ? "" : localToken.text);
            this.termAttr.setLength(localToken.length);
            // Offsets are shifted by gap. Start 10, gap 2, length 3 gives [12, 15), and 15 is kept
            // for end().
            this.offsetAttr.setSize(localToken.start+localToken.gap, localToken.start+localToken.gap + localToken.length);
            this.offset= localToken.start+localToken.gap + localToken.length;
            this.typeAttr.setName(localToken.getType());
            return true;
        }
        return false;
    }

    @Override
    public final void reset()
            throws IOException
    {
        super.reset();
        // Points the Lexer at the current input after the base reset.
        this.lexer.reset(this.input);
    }

    @Override
    public final void end()
    {
        // Reports a zero-length span at the corrected end of the last token.
        int finalOffset = correctOffset(this.offset);
        this.offsetAttr.setSize(finalOffset, finalOffset);
    }
}
