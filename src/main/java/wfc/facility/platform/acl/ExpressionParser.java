/*
 * Evaluates boolean expressions of permission names joined by "|" and "&" with parentheses, where
 * each name is true when it is in the set given to the constructor. analysis walks the string one
 * token at a time through getToken, keeping a value stack and an operator stack. It reduces
 * whenever two values sit under an operator. The two operators have no precedence over each other,
 * so grouping comes from parentheses and from left-to-right reduction.
 */
package wfc.facility.platform.acl;

import java.util.HashSet;
import java.util.Stack;

public class ExpressionParser {
	private HashSet<String> objectSet;

	/**
	 * 构造函数
	 * @param permittedPermission 权限列表
	 */
	public ExpressionParser(HashSet<String> permittedPermission) {
		objectSet = permittedPermission;
	}

	/**
	 * 带小括号优化支持的表达式解析
	 * @param expression 权限对象表达式
	 * @return 表达式的计算结果
	 */
	public boolean analysis(String expression) {
		Stack<Boolean> values = new Stack<Boolean>();
		Stack<String> ops = new Stack<String>();
		int pos = 0;
		String token = "";
		String op = "";
		boolean result;
		do {
			//values加ops全部弹空！！
			while (!values.empty() && values.size() > 1 &&
					!ops.empty() && this.isOperation(ops.peek())) {
				op = ops.pop();
				Boolean token1 = values.pop();
				Boolean token2 = values.pop();
				if (op.equals("|")) {
					result = token1 || token2;
				} else {
					result = token1 && token2;
				}
				values.push(new Boolean(result));
			}

			//检查表达式是否已经都解析完毕
			if ( (pos = this.getToken(expression)) == -1) {
				return values.pop().booleanValue();
			}
			//一次循环只取一个symbol，token-value分析顺序
			token = expression.substring(0, pos);
			expression = expression.substring(pos);
			if (this.isValue(token)) {
				values.push(new Boolean(this.getValue(token)));
			} else if (this.isOperation(token)) {
				ops.push(token);
				//如果不后接Token则为终节点！！
				if ( (pos = this.getToken(expression)) != -1) {
					token = expression.substring(0, pos);
					expression = expression.substring(pos);
					if (this.isValue(token)) {
						values.push(new Boolean(this.getValue(token)));
					} else {
						ops.push(token);
					}
				}
			} else if (token.equals(")")) {
				// A ")" must pop a matching "("; if ops is empty or its top is not "(", an
				// IllegalArgumentException carries the remaining text.
				if (ops.isEmpty()) {
					throw new IllegalArgumentException(expression);
				}
				String bracket = ops.pop();
				if (!"(".equals(bracket)) {
					throw new IllegalArgumentException(expression);
				}
			} else { //是"("可放入操作符栈
				ops.push(token);
			}
		} while (true);
	}

	/**
	 * The lookup uses contains, so an administrator's SpecialForAdminHashSet makes every name
	 * true.
	 */
	public boolean getValue(String key) {
		return objectSet.contains(key);
	}

	public boolean isBracket(String token) {
		if ("(".equals(token) ||
				")".equals(token)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isOperation(String token) {
		if ("|".equals(token) ||
				"&".equals(token)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Any token that is neither a bracket nor an operator is a name, spaces included; " a" is
	 * looked up with its leading space.
	 */
	public boolean isValue(String token) {
		if (!this.isBracket(token) &&
				!this.isOperation(token)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the length of the next token: 1 when the text starts with one of the four symbols,
	 * otherwise the distance to the nearest symbol, or the whole length if there is none, and -1
	 * for null or empty input. For example, "ab&c" gives 2.
	 */
	public int getToken(String expression) {
		if (expression == null || "".equals(expression)) {
			return -1;
		}
		int end = expression.length();
		int temp = 0;
		if ( (temp = expression.indexOf("|")) > -1) {
			if (temp == 0) {
				return 1;
			}
			if (temp < end) {
				end = temp;
			}
		}
		if ( (temp = expression.indexOf("&")) > -1) {
			if (temp == 0) {
				return 1;
			}
			if (temp < end) {
				end = temp;
			}
		}
		if ( (temp = expression.indexOf("(")) > -1) {
			if (temp == 0) {
				return 1;
			}
			if (temp < end) {
				end = temp;
			}
		}
		if ( (temp = expression.indexOf(")")) > -1) {
			if (temp == 0) {
				return 1;
			}
			if (temp < end) {
				end = temp;
			}
		}
		return end;
	}
}
