package app.reader;

import org.apache.http.util.CharArrayBuffer;

/**
 * Line-oriented parser state that accumulates characters until a line end.
 */
public abstract class CharLineParser {
    TokenHandler handler;
    CharArrayBuffer buffer;
    protected int position;


    public CharLineParser(TokenHandler tokenHandler) {
        init(tokenHandler, 0);
    }

    /**
     * Keeps the handler and position of the other parser but starts with an empty buffer.
     */
    public CharLineParser(CharLineParser other) {
        init(other.handler, other.position);
    }

    private void init(TokenHandler tokenHandler, int position) {
        handler = tokenHandler;
        // Called during construction, before subclass fields are initialized, so getMaxLength and
        // getBufferSize overrides must return constants.
        this.maxLength = getMaxLength();
        buffer = new CharArrayBuffer(getBufferSize());
        this.position = position;
    }

    /**
     * Accepts a character
     *
     * @return true if the state needs to switch, false otherwise
     */
    public boolean feedChar(int ch) {
        // check end of stream
        if (ch == -1) {
            // -1 marks end of stream and ends parsing.
            handler.setState(NullOutputBuffer.INSTANCE);
            return true;
        }

        position++;
        CharLineParser nextState;
        char c = (char) ch;

        // The newline itself is never stored. If handleLine returns false, parsing ends.
        if (c == '\n') {
            // Fin de la ligne atteinte, on passe à l'état suivant
            if (handleLine(buffer))
                nextState = onLine();
            else
                nextState = NullOutputBuffer.INSTANCE;
        } else {
            // On acccumulate les caractères jusqu'à la fin de la ligne
            if (buffer.length() < maxLength) {
                buffer.append(c);
                nextState = this;
            } else {
                // Le curseur a débordé de la taille définie
                nextState = onOverflow();
            }
        }

        // Set TokenHandler's state to next state
        if (nextState != this) {
            handler.setState(nextState);
        }

        // Return if state switched
        return nextState != this;
    }

    public final void feed(byte[] buffer, int offset, int length) {
        int written = feedBytes(buffer, offset, length);
        // A state stops at its switch point, so the remaining bytes go to whichever state the
        // handler now holds. The loop stops when a state consumes nothing or returns -1.
        while (written > 0 && written < length) {
            int got = handler.getState().feedBytes(buffer, offset + written, length - written);
            if (got <= 0)
                break;

            written += got;
        }
    }

    protected int feedBytes(byte[] buffer, int offset, int length) {
        // If end of stream is reached, indicate this
        if (length == -1) {
            handler.setState(NullOutputBuffer.INSTANCE);
            return -1;
        }

        // If no data was provided, return -1
        if (buffer == null || length == 0)
            return -1;

        boolean switching = false;

        int i = 0;
        while (!switching && i < length) {
            switching = feedChar((char) (buffer[offset + i] & 0xFF));

            i++;
        }

        // The count includes the character that caused the switch.
        return i;
    }


    public abstract CharLineParser onLine();

    public abstract CharLineParser onOverflow();

    public abstract boolean handleLine(CharArrayBuffer line);

    protected abstract int getBufferSize();

    protected abstract int getMaxLength();

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int pos) {
        position = pos;
    }

    @Override
    public final String toString() {
        return buffer.toString();
    }

    private int maxLength;

    public void flush() {
        if (handler != null)
            handler.setState(NullOutputBuffer.INSTANCE);
    }
}
