/*
 * Runtime-retained field annotation that gives a field a column name, a primary-key flag
 * defaulting to false, and a size defaulting to -1.
 */
package wfc.facility.tool.autocode;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Deprecated
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface InternalDaoAnnotation {

	public String fieldname();
	
	public boolean pk() default false;
	
	public int size() default -1;

}
