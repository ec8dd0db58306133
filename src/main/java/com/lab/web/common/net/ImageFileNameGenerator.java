/*
 * Names Universal Image Loader disk-cache files after the last path segment of the image URI.
 */
package com.lab.web.common.net;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;

/**
 * 
 * 获取图片的文件名 
 * 
 */
public class ImageFileNameGenerator implements FileNameGenerator {

	@Override
	public String generate(String imageUri) {
		String name = getFileName(imageUri);
		System.out.println("图片名：" + name);
		return name;
	}

	/**
	 * 解决文件名uri中带有"/"的情况,将变为文件
	 * 
	 */
	private String getFileName(String path) {
		String[] strs = path.split(File.separator);
		return strs.length > 0 ? strs[strs.length - 1] : path;
	}

}
