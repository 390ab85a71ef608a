package app.reader;

import java.util.Objects;

public final class IdentityKey<L>
{

    @Override
    public final boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(!(obj instanceof IdentityKey))
            return false;
        IdentityKey identitykey = (IdentityKey)obj;
        // identity is compared by reference and tag by equals. hashCode follows the same rule. tag
        // may be null.
        return identity == identitykey.identity && Objects.equals(tag, identitykey.tag);
    }

    @Override
    public final int hashCode()
    {
        return System.identityHashCode(identity) * 31 + Objects.hashCode(tag);
    }

    private L identity;
    private String tag;
}
