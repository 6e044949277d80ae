// Stand-in for WebLogic 8.1's weblogic.xml.stream.XMLName (not publicly published): a type only.
package weblogic.xml.stream;

public interface XMLName {
}
