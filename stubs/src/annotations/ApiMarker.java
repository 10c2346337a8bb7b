/*
 * Stand-in for the ApiMarker annotation (no library provides it; not served by any registry here):
 * a bare marker put on the API response model classes; it has no members and no effect.
 */
package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.TYPE})
public @interface ApiMarker {
}
