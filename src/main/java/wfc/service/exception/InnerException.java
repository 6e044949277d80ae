/*
 * Unchecked exception used across the service code either to carry a cause, such as an
 * IOException, or to carry a plain message.
 */
package wfc.service.exception;

/**
 * 内部异常：把受检异常包装为非受检异常，保留原因
 */
public class InnerException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public InnerException(Throwable cause)
	{
		super(cause);
	}

	public InnerException(String message)
	{
		super(message);
	}
}
