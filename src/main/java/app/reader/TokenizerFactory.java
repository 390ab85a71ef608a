/*
 * Lucene Analyzer that gives every field a new LexemeTokenizer over its reader, passing along the
 * smart-mode flag fixed at construction.
 */
package app.reader;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;

public final class TokenizerFactory extends Analyzer
{
    private boolean smartMode;

    public TokenizerFactory()
    {
        // The no-argument form turns smart mode off.
        this(false);
    }

    public TokenizerFactory(boolean smartMode)
    {
        this.smartMode = smartMode;
    }

    @Override
    protected final TokenStreamComponents createComponents(String fieldName, Reader input)
    {
        LexemeTokenizer localLexemeTokenizer = new LexemeTokenizer(input, this.smartMode);
        return new TokenStreamComponents(localLexemeTokenizer);
    }

}
