package wfc.service.search;

/**
 * 解析器接口
 * <p>
 * 解析器负责解析不同格式的文档内容，用于提供文档索引所需的纯文本。
 */

public abstract class IParser {

  /**
   * 从文本文件中解析文本
   *
   * @param filename
   * @return String
   */

  abstract public String parseFromFile(String filename);

  /**
   * 从文本内容中解析文本
   *
   * @param content
   * @return String
   */

  abstract public String parseFromContent(String content);

}
