/*
 * Mutable pair of public fields with no constructor logic or checks.
 */
package cn.itcast.utils;

public class InfoData
{
	/**分类id*/
	public String Id;
	/**分类名称*/
	public String Name;
}
