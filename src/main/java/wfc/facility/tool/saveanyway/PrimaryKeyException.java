/*
 * A checked exception with neither message nor cause, so callers must declare or catch it.
 */
package wfc.facility.tool.saveanyway;

/**
 * 主键不在字段值中时抛出
 */
public class PrimaryKeyException extends Exception
{
    private static final long serialVersionUID = 1L;

    public PrimaryKeyException()
    {
        super();
    }
}
