/*
 * Feeds the Transformer4Base conversions from a file-upload request by passing both parameter
 * lookups straight to the given UploadHelper.
 */
package wfc.facility.tool.autocode;

import wfc.service.web.UploadHelper;

/**
 * 把上传文件的提交信息转换成对应的Bean或检索条件
 * @see Transformer4Base	上传文件提交信息的转换器的父类
 */
public class Transformer4Upload extends Transformer4Base {
	private UploadHelper uh;
	/**
	 * 新建一个上传文件转换器
	 * @param uh	上传文件辅助类实例
	 */
	public Transformer4Upload(UploadHelper uh) {
		this.uh = uh;
	}
	@Override
	public String getParameter(String key) {
		return uh.getParameter(key);
	}
	@Override
	public String[] getParameterValues(String key) {
		return uh.getParameterValues(key);
	}
}
