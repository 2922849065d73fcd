/*
 * Resource entity holding raw content, an entity tag, parsed entity data and type schema info.
 * Content and eTag are never null because a null is stored as the empty string; entity data and
 * schema info start out null and may be set to null.
 */
package com.zenvonor.swt.client.sdata;

public class DefaultResourceEntity extends AbstractResourceStateRepresentationModel implements ResourceEntity
{
	private String content;
	private String eTag;
	private EntityData entityData;

	private TypeSchemaInfo typeSchemaInfo;

	public DefaultResourceEntity()
	{
		this.content = "";
		this.eTag = "";
		this.entityData = null;

		this.typeSchemaInfo = null;
	}

	@Override
	public String getContent()
	{
		return this.content;
	}

	public void setContent(String content)
	{
		this.content = (null != content) ? content : "";
	}

	@Override
	public String getETag()
	{
		return this.eTag;
	}

	public void setETag(String eTag)
	{
		this.eTag = (null != eTag) ? eTag : "";
	}

	@Override
	public EntityData getEntityData()
	{
		return this.entityData;
	}

	/**
	 * Stores the reference as given, so later changes to that object show through getEntityData.
	 */
	public void setEntityData(EntityData entityData)
	{
		this.entityData = entityData;
	}

	public TypeSchemaInfo getTypeSchemaInfo() 
	{
		return this.typeSchemaInfo;
	}
	
	public void setTypeSchemaInfo(TypeSchemaInfo typeSchemaInfo) 
	{
		this.typeSchemaInfo = typeSchemaInfo;
	}
}
