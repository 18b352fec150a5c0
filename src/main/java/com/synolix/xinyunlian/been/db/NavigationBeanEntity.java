/*
 * Maps one navigation entry to a row of the NavigationBean table through the xUtils database
 * annotations. Each COLUMN_ constant is shared with its @Column annotation, so queries can name
 * the same columns. The fields are plain state read and written through the accessors, and nothing
 * is computed or checked.
 */
package com.synolix.xinyunlian.been.db;

import com.synolix.xinyunlian.base.bean.BaseEntity;
import com.synolix.xinyunlian.been.enums.EnumsNavType;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "NavigationBean")
public class NavigationBeanEntity extends BaseEntity {
	private static final long serialVersionUID = -2700924118080714227L;
	public static final String COLUMN_IMAGE = "image";
	public static final String COLUMN_CREATEDATE = "createDate";
	public static final String COLUMN_MODIFYDATE = "modifyDate";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_NAVTYPE = "navType";
	public static final String COLUMN_SYSID = "sysId";

	@Column(column = COLUMN_IMAGE)
	private String image;

	public String getImage() {
		return image;
	}

	public NavigationBeanEntity() {
		super();
	}

	/**
	 * Fills only the four content fields; createDate and modifyDate stay null until their setters
	 * run.
	 */
	public NavigationBeanEntity(String image, String name, EnumsNavType navType, Long sisId) {
		super();
		this.image = image;
		this.name = name;
		this.navType = navType;
		this.sisId = sisId;
	}

	public void setImage(String image) {
		this.image = image;
	}

	@Column(column = COLUMN_CREATEDATE)
	private String createDate;

	@Column(column = COLUMN_MODIFYDATE)
	private String modifyDate;

	@Column(column = COLUMN_NAME)
	private String name;

	@Column(column = COLUMN_NAVTYPE)
	private EnumsNavType navType;

	/**
	 * Held in the field sisId but stored under the column that COLUMN_SYSID names, so queries must
	 * use the constant rather than the field name.
	 */
	@Column(column = COLUMN_SYSID)
	private Long sisId;

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public EnumsNavType getNavType() {
		return navType;
	}

	public void setNavType(EnumsNavType navType) {
		this.navType = navType;
	}

	public Long getSisId() {
		return sisId;
	}

	public void setSisId(Long sisId) {
		this.sisId = sisId;
	}

	/**
	 * Leaves out sisId; navType prints through EnumsNavType.toString, so CATEGORY_NAV shows as
	 * categoryNav.
	 */
	@Override
	public String toString() {
		return "NavigationBeanEntity [image=" + image + ", createDate=" + createDate + ", modifyDate=" + modifyDate + ", name=" + name
				+ ", navType=" + navType + "]";
	}

}
