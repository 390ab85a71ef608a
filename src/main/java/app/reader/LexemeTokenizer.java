/*
 * Adapts an IKSegmenter to Lucene's token stream: each incrementToken call pulls one Lexeme and
 * copies its text, corrected start and end offsets and type string into the attributes, returning
 * false once the segmenter yields null. The offset field carries the last token's end from
 * incrementToken to end. reset hands the current input to the segmenter and zeroes that field, so
 * the usual sequence of reset, an incrementToken loop, then end is expected.
 */
package app.reader;

import java.io.IOException;
import java.io.Reader;

import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.OffsetAttribute;
import org.apache.lucene.analysis.tokenattributes.TypeAttribute;
import org.wltea.analyzer.core.IKSegmenter;
import org.wltea.analyzer.core.Lexeme;

public final class LexemeTokenizer extends Tokenizer
{
    private final OffsetAttribute offsetAttr = addAttribute(OffsetAttribute.class);
    private final CharTermAttribute termAttr = addAttribute(CharTermAttribute.class);
    private final TypeAttribute typeAttr = addAttribute(TypeAttribute.class);
    private int offset;
    private IKSegmenter lexer;

    public LexemeTokenizer(Reader paramSourceReader, boolean paramBoolean)
    {
        super(paramSourceReader);
        this.lexer = new IKSegmenter(paramSourceReader, paramBoolean);
    }

    @Override
    public final boolean incrementToken()
            throws IOException
    {
        clearAttributes();
        Lexeme localToken = this.lexer.next();
        if (localToken != null)
        {
            this.termAttr.append(localToken.getLexemeText() == null ? "" : localToken.getLexemeText());
            // The term length follows the lexeme's reported length, not the length of the text
            // appended.
            this.termAttr.setLength(localToken.getLength());
            // Offsets are shifted by gap. Start 10, gap 2, length 3 gives [12, 15) before correction,
            // and 15 is kept for end().
            this.offsetAttr.setOffset(correctOffset(localToken.getOffset()+localToken.getBegin()), correctOffset(localToken.getOffset()+localToken.getBegin() + localToken.getLength()));
            // Kept in a field, which clearAttributes does not touch, so end can still report it
            // after the last call returns false.
            this.offset= localToken.getOffset()+localToken.getBegin() + localToken.getLength();
            this.typeAttr.setType(localToken.getLexemeTypeString());
            return true;
        }
        return false;
    }

    @Override
    public final void reset()
            throws IOException
    {
        super.reset();
        // Runs after super.reset so the segmenter reads from the input that the reset installed.
        this.lexer.reset(this.input);
        this.offset = 0;
    }

    @Override
    public final void end()
    {
        // With no token since reset the offset is 0, so both ends are correctOffset(0).
        int finalOffset = correctOffset(this.offset);
        this.offsetAttr.setOffset(finalOffset, finalOffset);
    }
}
