package wfc.facility.platform.wsinterface;

/**
 * Implemented by stored authentication objects whose visit time is refreshed when a request is
 * processed.
 */
public interface LastVisitTime {
	//这里设置一个读写时间属性的方法
	public long getLastVisitTime();
	/**
	 * @param time the time to set
	 */
	public void setLastVistiTime(long time);
}
