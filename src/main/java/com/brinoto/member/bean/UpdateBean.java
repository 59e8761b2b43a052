/*
 * Plain mutable holder for an app path, a version name, a description, a version number and an int
 * flag. Each value is read and written through its own getter and setter, with no checks or logic.
 */
package com.brinoto.member.bean;

public class UpdateBean {
	    private String app_path;
	    private String version_name;
	    private String version_desc;
	    /**
	     * Both int fields are primitives, so an unset version number or force-update flag reads as
	     * 0 rather than null.
	     */
	    private int version_no;
	    private int is_force_update;
		public String getApp_path() {
			return app_path;
		}
		public void setApp_path(String app_path) {
			this.app_path = app_path;
		}
		public String getVersion_desc() {
			return version_desc;
		}
		public void setVersion_desc(String version_desc) {
			this.version_desc = version_desc;
		}
		public int getIs_force_update() {
			return is_force_update;
		}
		public void setIs_force_update(int is_force_update) {
			this.is_force_update = is_force_update;
		}
		public String getVersion_name() {
			return version_name;
		}
		public void setVersion_name(String version_name) {
			this.version_name = version_name;
		}
		public int getVersion_no() {
			return version_no;
		}
		public void setVersion_no(int version_no) {
			this.version_no = version_no;
		}
}
