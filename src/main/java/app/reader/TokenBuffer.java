/*
 * Working state for splitting text with an IKSegmenter. It holds 4096-entry character and
 * character-type buffers, the lexemes produced so far and several lookup collections. addToken
 * appends a lexeme depending on the type recorded for a position, and reset empties all state so
 * the buffer can be reused for new input.
 */
package app.reader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import org.wltea.analyzer.core.IKSegmenter;
import org.wltea.analyzer.core.Lexeme;

final class TokenBuffer {
    int tokenStart;
    int tokenCount;
    int state;
    IKSegmenter lexer;
    /**
     * charBuffer and charTypes are parallel arrays: charTypes[i] is the type recorded for
     * charBuffer[i], and positions must stay below 4096.
     */
    char charBuffer[];
    int charTypes[];
    HashSet seenTokens;
    LexemeList symbolTable;
    HashMap tokenMap;
    LinkedList<Lexeme> tokens;

    public TokenBuffer(IKSegmenter lexer1) {
        lexer = lexer1;
        charBuffer = new char[4096];
        charTypes = new int[4096];
        seenTokens = new HashSet();
        symbolTable = new LexemeList();
        tokenMap = new HashMap();
        tokens = new LinkedList<Lexeme>();
    }

    /**
     * Only types 4 and 8 produce a lexeme, each with tokenStart as its offset and position i. Any
     * other type adds nothing.
     */
    final void addToken(int i) {
        if (4 == charTypes[i]) {
            Lexeme token1 = new Lexeme(tokenStart, i, 1, 64);
            tokens.add(token1);
        } else if (8 == charTypes[i]) {
            Lexeme token = new Lexeme(tokenStart, i, 1, 8);
            tokens.add(token);
        }
    }

    /**
     * The arrays are replaced rather than cleared, so every type starts at 0 again. symbolTable is
     * also replaced instead of cleared.
     */
    final void reset() {
        seenTokens.clear();
        symbolTable = new LexemeList();
        state = 0;
        tokenStart = 0;
        charTypes = new int[4096];
        tokenCount = 0;
        tokens.clear();
        charBuffer = new char[4096];
        tokenMap.clear();
    }
}
