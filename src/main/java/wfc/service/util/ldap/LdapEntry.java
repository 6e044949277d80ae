package wfc.service.util.ldap;

import java.util.Date;
import java.util.Enumeration;

import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;

/**
 * LDAP条目的Java Bean.
 * 1) ObjectClasses
 * 2) Attributes
 * 3) Modify Type
 * <br>
 * <b>用法:</b>
 * <pre>
 * 1. Construct a LdapEntry object.
 *    LdapEntry le = new LdapEntry("cn=A,dc=b,dc=c,ou=testcase");
 *    ...
 * 2. Add objectclass of the entry. Optionally if there is some Modify Type for the objectclass, enter one more parameter - Modify Type.
 *    le.addObjectClass(new String[]{"person"});
 *    ...
 * 3. Add attribute for the entry. Optionally if there is some Modify Type for the attribute, enter one more parameter - Modify Type.
 *    le.addAttribute("cn", "A");
 *    ...
 * </pre>
 */
public class LdapEntry {
    
    /**
     * 条目的DN
     */
    String _DN;

    /**
     * Attribute List 和 相对应的 Modify Type
     */
    TwinList _attributeTWList;

    /**
     * 构造函数1
     * @param aDN String - 条目的DN
     */
    public LdapEntry(String aDN){
        // A null or empty DN only prints a warning, and the entry is still built with that DN.
        if(null==aDN || "".equals(aDN))
            System.out.println("Warning: Empty input parameter: String aDN");
        this._DN = aDN;
        _attributeTWList = new TwinList();
    }

    /**
     * 加入条目的objectclass值, 不带Modify Type.
     * @param anObjectClass String[] - objectclass值数组
     * @throws LdapException
     */
    public void addObjectClass(String[] anObjectClass) throws LdapException{
        if(null==anObjectClass)
            throw new LdapException("Invalid parameter: String[] anObjectClass");
        // All values go into one attribute named objectClass, added to the list once.
        BasicAttribute objclassSet = new BasicAttribute("objectClass");
        for(int i=0;i<anObjectClass.length;i++){
            objclassSet.add(anObjectClass[i]);
        }
        _attributeTWList.add(objclassSet, null);
    }
    
    /**
     * 加入条目的objectclass值, 带Modify Type.
     * @param anObjectClass String[] - objectclass值数组
     * @param aModifyType int - Modify Type
     * @throws LdapException
     */
    public void addObjectClass(String[] anObjectClass, int aModifyType) throws LdapException{
        if(null==anObjectClass)
            throw new LdapException("Invalid parameter: String[] anObjectClass");
        BasicAttribute objclassSet = new BasicAttribute("objectClass");
        for(int i=0;i<anObjectClass.length;i++){
            objclassSet.add(anObjectClass[i]);
        }
        _attributeTWList.add(objclassSet, new Integer(aModifyType));
    }
    
    /**
     * 加入条目的属性值, 不带Modify Type.
     * @param anAttrName String - 属性名称
     * @param anAttrValue Object - 属性值
     * @throws LdapException
     */
    public void addAttribute(String anAttrName, Object anAttrValue) throws LdapException{
        if(null==anAttrName || "".equals(anAttrName))
            throw new LdapException("Invalid parameter: String anAttrName");
        if(null==anAttrValue)
            throw new LdapException("Invalid parameter: String anAttrValue");
        // A null second element marks an attribute added without a Modify Type.
        _attributeTWList.add(new BasicAttribute(anAttrName, anAttrValue), null);
    }

    /**
     * 加入条目的属性值, 不带Modify Type.
     * @param anAttr Attribute
     * @throws LdapException
     */
    public void addAttribute(Attribute anAttr) throws LdapException{
        if(null==anAttr)
            throw new LdapException("Invalid parameter: Attribute anAttr");
        _attributeTWList.add(anAttr, null);
    }

    /**
     * 加入条目的属性值, 带Modify Type.
     * @param anAttrName String - 属性名称
     * @param anAttrValue String - 属性值
     * @param aModifyType int - Modify Type
     * @throws LdapException
     */
    public void addAttribute(String anAttrName, String anAttrValue, int aModifyType) throws LdapException{
        if(null==anAttrName || "".equals(anAttrName))
            throw new LdapException("Invalid parameter: String anAttrName");
        if(null==anAttrValue)
            throw new LdapException("Invalid parameter: String anAttrValue");
        // The Modify Type is stored boxed next to the attribute, in the same position of the list.
        _attributeTWList.add(new BasicAttribute(anAttrName, anAttrValue), new Integer(aModifyType));
    }

    /**
     * 加入条目的属性值, 带Modify Type.
     * @param anAttr Attribute
     * @param aModifyType int - Modify Type
     * @throws LdapException
     */
    public void addAttribute(Attribute anAttr, int aModifyType) throws LdapException{
        if(null==anAttr)
            throw new LdapException("Invalid parameter: Attribute anAttr");
        _attributeTWList.add(anAttr, new Integer(aModifyType));
    }
    
    /**
     * 打印每一条记录的信息. 
     * @return String - 打印出来的信息
     */
    public String toString(){
        // The DN comes first, then one line per stored attribute in the order it was added. A null
        // DN prints as "null".
        StringBuffer sb = new StringBuffer(_DN + "\n");
        for(int i=0;i<_attributeTWList.size();i++)
            sb.append(_attributeTWList.getFirst(i)+"\n");
        return sb.toString();
    }

    /**
     * 查询条目的DN. 
     * @return String - LDAP条目的DN
     */
    public String getDN(){
        return this._DN;
    }
    
    /**
     * 查询条目指定属性的属性值. 
     *
     * @param anAttributeID String - 属性名称
     * @return String - LDAP条目指定属性的属性值
     */
    public String getAttributeValue(String anAttributeID){
        try{
            for(int i=0;i<_attributeTWList.size();i++){
                Attribute attrs = (Attribute)_attributeTWList.getFirst(i);
                // Only the first attribute whose ID matches exactly by String.equals is read. A
                // null ID throws inside the try and so yields null.
                if(anAttributeID.equals(attrs.getID())){
                    StringBuffer sbValue = new StringBuffer();
                    // All values are joined with no separator, so the values "a" and "b" return
                    // "ab".
                    Enumeration vals = attrs.getAll();
                    while(vals.hasMoreElements()){
                        Object o = vals.nextElement();
                        // Byte-array values are decoded with the platform default charset.
                        if(o instanceof byte[])
                            sbValue.append(new String((byte[])o));
                        else
                            sbValue.append(o);
                    }
                    return sbValue.toString();
                }
            }
            // Null means no stored attribute has this ID.
            return null;
        }catch(Exception ex){
            // Any failure is only printed, so a null result cannot tell an error apart from a
            // missing attribute.
            ex.printStackTrace();
            return null;
        }
    }

    public static void main(String[] args) {
        try{
            // The current time in milliseconds gives the cn a different value on each run.
            String sn = "TEST"+(new Date()).getTime();
            LdapEntry le = new LdapEntry("cn="+sn+",dc=sample,dc=example");
            le.addObjectClass(new String[]{"person"});
            le.addAttribute("cn", sn);
            le.addAttribute("sn","SN"+sn);
            System.out.println(le.toString());
        }catch(LdapException ex){
            ex.printStackTrace();
        }
    }
}
