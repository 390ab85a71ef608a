package app.reader;

import java.lang.reflect.AccessibleObject;

final class ReflectionHelper {
    static void makeAccessible(AccessibleObject[] members) {
        for (AccessibleObject member : members) {
            member.setAccessible(true);
        }
    }
}
