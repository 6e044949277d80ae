// Stand-in for WebLogic 8.1's weblogic.xml.schema.binding.SerializationContext (not publicly published): a type only.
package weblogic.xml.schema.binding;

public interface SerializationContext {
}
