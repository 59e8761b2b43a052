/*
 * Holds one search hit that can carry two groups of nutrition values, the f_ fields and the c_
 * fields. Each group has an id, name or ingredient text, image, kilocalories, a GI value and two
 * GL values. The class is neither Serializable nor a CommonBean, and every method is a plain
 * getter or setter.
 */
package com.brinoto.member.bean;

public class HealthSearchBean
{
	private String f_Id;// 食物主键ID
	private String f_Ingredient;
	private String f_Img;
	private int f_Kilocalorie;
	private float f_Gi;// 升糖指数
	/**
	 * The 150 GL value is kept as text while the 100 GL value below is a float, so callers must
	 * parse f_GL_150 themselves before comparing it with f_GL_100.
	 */
	private String f_GL_150;// 食物中碳水化合物负荷(GL)
	private float f_GL_100;
	private String c_Dish;// 菜肴名称
	private String c_Id;
	private String c_Practice;
	private String c_Img;
	private int c_Kilocalorie;
	private float c_Gi;
	/**
	 * Same split as the f_ pair: c_GL_150G is text, c_GL_100G is a float, and the class does no
	 * conversion between them.
	 */
	private String c_GL_150G;// 食物碳水化合物负荷(GL)
	private float c_GL_100G;

	public String getF_Ingredient()
	{
		return f_Ingredient;
	}

	public void setF_Ingredient(String f_Ingredient)
	{
		this.f_Ingredient = f_Ingredient;
	}

	public String getF_Img()
	{
		return f_Img;
	}

	public void setF_Img(String f_Img)
	{
		this.f_Img = f_Img;
	}

	public int getF_Kilocalorie()
	{
		return f_Kilocalorie;
	}

	public void setF_Kilocalorie(int f_Kilocalorie)
	{
		this.f_Kilocalorie = f_Kilocalorie;
	}

	public String getF_Id()
	{
		return f_Id;
	}

	public void setF_Id(String f_Id)
	{
		this.f_Id = f_Id;
	}

	public float getF_Gi()
	{
		return f_Gi;
	}

	public void setF_Gi(float f_Gi)
	{
		this.f_Gi = f_Gi;
	}

	public String getF_GL_150()
	{
		return f_GL_150;
	}

	public void setF_GL_150(String f_GL_150)
	{
		this.f_GL_150 = f_GL_150;
	}

	public float getF_GL_100()
	{
		return f_GL_100;
	}

	public void setF_GL_100(float f_GL_100)
	{
		this.f_GL_100 = f_GL_100;
	}

	public String getC_Dish()
	{
		return c_Dish;
	}

	public void setC_Dish(String c_Dish)
	{
		this.c_Dish = c_Dish;
	}

	public String getC_Id()
	{
		return c_Id;
	}

	public void setC_Id(String c_Id)
	{
		this.c_Id = c_Id;
	}

	public String getC_Practice()
	{
		return c_Practice;
	}

	public void setC_Practice(String c_Practice)
	{
		this.c_Practice = c_Practice;
	}

	public String getC_Img()
	{
		return c_Img;
	}

	public void setC_Img(String c_Img)
	{
		this.c_Img = c_Img;
	}

	public int getC_Kilocalorie()
	{
		return c_Kilocalorie;
	}

	public void setC_Kilocalorie(int c_Kilocalorie)
	{
		this.c_Kilocalorie = c_Kilocalorie;
	}

	public float getC_Gi()
	{
		return c_Gi;
	}

	public void setC_Gi(float c_Gi)
	{
		this.c_Gi = c_Gi;
	}

	public String getC_GL_150G()
	{
		return c_GL_150G;
	}

	public void setC_GL_150G(String c_GL_150G)
	{
		this.c_GL_150G = c_GL_150G;
	}

	public float getC_GL_100G()
	{
		return c_GL_100G;
	}

	public void setC_GL_100G(float c_GL_100G)
	{
		this.c_GL_100G = c_GL_100G;
	}
}
