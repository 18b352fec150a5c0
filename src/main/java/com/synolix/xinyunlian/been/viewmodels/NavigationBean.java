/*
 * Represents one navigation node with a name, type, image and a list of child nodes of the same
 * type, forming a tree. It can be printed together with its children and converted to the
 * db-package NavigationBeanEntity.
 */
package com.synolix.xinyunlian.been.viewmodels;

import com.synolix.xinyunlian.been.db.NavigationBeanEntity;
import com.synolix.xinyunlian.been.enums.EnumsNavType;

import java.io.Serializable;
import java.util.List;

public class NavigationBean extends BaseDomain implements Serializable{

	private static final long serialVersionUID = 5611391204718659074L;

	private String name;

	private EnumsNavType navType;
	
	private String image;

	private List<NavigationBean> children;
	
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

	/**
	 * @return the image
	 */
	public String getImage() {
		return image;
	}

	/**
	 * @param image the image to set
	 */
	public void setImage(String image) {
		this.image = image;
	}

	public List<NavigationBean> getChildren() {
		return children;
	}

	public void setChildren(List<NavigationBean> children) {
		this.children = children;
	}

	/**
	 * Children are appended through the list's own toString, which calls this method on each
	 * child, so the output nests the whole subtree.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("NavigationBean [image=");
		builder.append(image);
		builder.append(", name=");
		builder.append(name);
		builder.append(", navType=");
		builder.append(navType);
		builder.append(", children=");
		builder.append(children);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Copies the id (as sisId), the dates, the image and the name; children are not copied.
	 * navType must be non-null, since its id is read unconditionally.
	 */
	public NavigationBeanEntity toNavigationBeanEntity()
	{
		NavigationBeanEntity entity = new NavigationBeanEntity();
		entity.setSisId(this.getId());
		entity.setCreateDate(this.getCreateDate());
		entity.setImage(this.getImage());
		entity.setModifyDate(this.getModifyDate());
		entity.setName(this.getName());
		entity.setNavType(EnumsNavType.parse(this.getNavType().getId()));
		return entity;
	}
}
