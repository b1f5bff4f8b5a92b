package org.bellerex.laborUnion.Web.Model;

/**
 * 图书实体
 */
public class Book {
	private String id = "";		//图书ID
	private String name = "";		//书名
	private String author = "";		//作者
	private String publisher = "";		//出版社
	private String place = "";		//馆藏位置
	/**
	 * Plain text shown as is. The list sets it to 预约中 after a reservation succeeds.
	 */
	private String state = "";		//借阅状态

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAuthor() {
		return author;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getPlace() {
		return place;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

}
