package app.reader;

public final class TokenizerFactory extends BaseTokenizerFactory
{
    private boolean smartMode;

    public TokenizerFactory()
    {
        this(false);
    }

    public TokenizerFactory(boolean smartMode)
    {
        this.smartMode = smartMode;
    }

    /**
     * Every tokenizer gets its own Lexer, and smartMode is passed through unchanged. It defaults
     * to false.
     */
    @Override
    protected final Components createTokenizer(SourceReader input)
    {
        LexemeTokenizer localLexemeTokenizer = new LexemeTokenizer(input, this.smartMode);
        return new Components(localLexemeTokenizer);
    }

}
