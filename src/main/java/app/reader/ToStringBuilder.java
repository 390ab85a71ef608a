/*
 * Builds strings such as "Foo{id=7, n=null}" for a non-null target. add records "name=value" pairs
 * in call order, with String.valueOf turning a null name or value into "null". toString joins the
 * pairs with ", " inside the target's simple class name and braces.
 */
package app.reader;

import java.util.ArrayList;

public final class ToStringBuilder {
   private final Object target;
   private final ArrayList entries;

   private ToStringBuilder(Object target) {
      if((this.target = target) == null) {
         throw new NullPointerException("null reference");
      } else {
         this.entries = new ArrayList();
      }
   }

   public final ToStringBuilder add(String name, Object value) {
      this.entries.add((new StringBuilder(String.valueOf(name).length() + 1 + String.valueOf(String.valueOf(value)).length())).append(name).append("=").append(String.valueOf(value)).toString());
      return this;
   }

   @Override
   public final String toString() {
      StringBuilder builder = (new StringBuilder(100)).append(this.target.getClass().getSimpleName()).append('{');
      int size = this.entries.size();

      for(int i = 0; i < size; ++i) {
         builder.append((String)this.entries.get(i));
         if(i < size - 1) {
            builder.append(", ");
         }
      }

      return builder.append('}').toString();
   }

   /**
    * The byte argument is unused; this constructor only exposes the private null-checking one.
    */
   public ToStringBuilder(Object target, byte ignored) {
      this(target);
   }
}
