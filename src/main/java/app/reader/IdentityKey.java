package app.reader;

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
        // must not be null.
        return identity == identitykey.identity && tag.equals(identitykey.tag);
    }

    @Override
    public final int hashCode()
    {
        return System.identityHashCode(identity) * 31 + tag.hashCode();
    }

    private L identity;
    private String tag;
}
