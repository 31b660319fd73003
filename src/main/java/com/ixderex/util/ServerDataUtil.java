/*
 * Keeps the device catalogue lists, which are static fields on ParmUtil, in sync with plain-text
 * files in one directory, one entry per line. readListToTxt clears every list and reloads it from
 * its file. If the combined brand list comes back empty, initListState refills the category lists
 * from the ConstantData arrays, and saveAllDatatoFile then merges all brands into allListBrandName
 * and writes each category out through saveListState. Each category is held as four parallel lists
 * (URL, brand, show name, ShowNameC) that are written and read index by index. ReadTxtToList
 * additionally passes each line through DataExchange.TextConversion, choosing the direction from
 * the language state.
 */
package com.ixderex.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class ServerDataUtil {

   /**
    * Used only by ReadTxtToList, whose getEnglishState result picks the boolean passed to
    * DataExchange.TextConversion.
    */
   private ParameterDataUtil getParam=new ParameterDataUtil();

   /**
    * Closes every non-null stream and catches each IOException on its own, so one failed close
    * does not stop the rest. The finally blocks call this on streams the normal path may already
    * have closed; under the Closeable contract a second close has no effect.
    */
   private static void closeStreams(FileOutputStream... streams){
	   for(FileOutputStream s : streams){
		   if(s!=null){
			   try { s.close(); } catch (IOException e) { e.printStackTrace(); }
		   }
	   }
   }
	

	/**
	 *  检查指定名字在总列表中是否存在，如果已存在，返回true
	 * @param checkNmae
	 */
	public boolean isUnExitNameInAll(final String checkNmae){
		// Linear scan using equals, stopping at the first match, so duplicates in the list do not
		// change the result. A null checkNmae never matches, and a null ParmUtil.allListBrandName
		// counts as not found, giving false.
		boolean exist = false;
		if(ParmUtil.allListBrandName!=null){
			for(int i = 0;i < ParmUtil.allListBrandName.size();i++){
				if(ParmUtil.allListBrandName.get(i).equals(checkNmae)){
					exist = true;
					break;
				}
			}
		}else{
			exist = false;
		}
		return exist;
	}
	/**
	 *  检查指定名字在传入列表中是否存在，如果已存在，返回true
	 * @param checkNmae
	 */
	public boolean isUnExitNameInList(final String checkNmae,final List<String> tempList){		
		boolean exist = false;
		// Same scan as isUnExitNameInAll but against the given list; a null list is logged and
		// treated as not found. Both merge methods below call this for each candidate name.
		if(tempList!=null){
			for(int i = 0;i < tempList.size();i++){
				if(tempList.get(i).equals(checkNmae)){
					exist = true;
					break;
				}
			}
		}else{
			Log.e("tempList", "tempList -- null");
		}			
		return exist;
	}
	
	/**
	 *  将指定数据汇总产生列表
	 */
	public List<String> getAllBrandList(final List<String> allBrand,final List<String> newBrand){
		// Merges in place rather than into a copy. If either argument is null it returns a new
		// empty list. If allBrand is empty it returns the newBrand object itself. Otherwise it
		// appends to allBrand each newBrand name not already there and returns allBrand.
		List<String> allbrandList=new ArrayList<String>();
		allbrandList.clear();
		if(allBrand!=null&&newBrand!=null){
			if(allBrand.size() == 0){
				allbrandList=newBrand;
			}else{
				// Because allBrand grows as names are added, repeats inside newBrand are also
				// dropped. For example, allBrand [A,B] and newBrand [B,C,C] leave allBrand as
				// [A,B,C].
				for(int i = 0;i < newBrand.size();i++){
					if(!isUnExitNameInList(newBrand.get(i),allBrand)){				
						allBrand.add(newBrand.get(i));
					}
				}
				allbrandList=allBrand;
			}
		}
		return allbrandList;
	}
	
	/**
	 *  按旧列表顺序，将指定数据保存到新列表中
	 */
	public List<String> getAllBrandInAllList(final List<String> sourceList,final List<String> inputList){
		// Unlike getAllBrandList, this builds a fresh list and leaves both arguments unchanged. A
		// null argument gives an empty list, and an empty sourceList gives a plain copy of
		// inputList.
		List<String> allbrandList=new ArrayList<String>();
		allbrandList.clear();
		if(sourceList!=null&&inputList!=null){
			if(sourceList.size() == 0){
				allbrandList.addAll(inputList);
			}else{
				// Keeps sourceList order first, then appends the inputList names that sourceList
				// lacks. The check runs against sourceList, not the growing result, so a repeat
				// inside inputList is added twice. For example, source [A] and input [B,B,A] give
				// [A,B,B].
				allbrandList.addAll(sourceList);
				for(int i = 0;i < inputList.size();i++){
					if(!isUnExitNameInList(inputList.get(i),sourceList)){				
						allbrandList.add(inputList.get(i));
					}
				}
			}
		}
		return allbrandList;
	}
	
	/**
	 * 将终端机型列表保存到文本文件中
	 * @param : textFileDir = 地址
	 * @param : type = 1 表示手机 
	 * @param : type = 2 表示平板
	 * @param : type = 3 表示手表
	 * @param : type = 4 表示摄像机
	 * @param : type = 5 表示已有-推荐机型
	 * @param : type = 6 表示已有-汽车机型
	 * @param : type = 7 表示总的终端品牌列表
	 */
	public void saveListState(String textFileDir,int type){
		// The type selects which group of static lists goes to which fixed file names under
		// textFileDir; any type outside 1 to 7 writes nothing. Every write error is only printed,
		// so the caller cannot tell whether the files were written in full.
		switch (type) {
		//手机
		case 1:
			// An empty URL list skips the case entirely, so files already on disk for this
			// category are left as they were.
			if(ParmUtil.allPhoneListURL.size()>0){
				try {	
					// 获取保存的文本文件句柄
					File writeURLfile=new File(textFileDir, "phoneUrl");
					File writeBrandfile=new File(textFileDir, "phoneBrand");
					File writeShowNamefile=new File(textFileDir, "phoneName");
					File writeShowNameCfile=new File(textFileDir, "phoneNameC");
					
					// If any one of the four files exists, all four are deleted first, so no file
					// from an older save survives beside the new ones. FileOutputStream would
					// create or truncate each file in any case.
					if(writeURLfile.exists()||writeBrandfile.exists()||writeShowNamefile.exists()||writeShowNameCfile.exists()){
						writeURLfile.delete();
						writeBrandfile.delete();	
						writeShowNamefile.delete();
						writeShowNameCfile.delete();
					}
							
					// Declared outside the inner try so the finally block can close whichever
					// streams were opened before a failure.
					FileOutputStream outStream0=null,outStream1=null,outStream2=null,outStream3=null;
					try {
					outStream0=new FileOutputStream(writeURLfile);
					outStream1=new FileOutputStream(writeBrandfile);
					outStream2=new FileOutputStream(writeShowNamefile);
					outStream3=new FileOutputStream(writeShowNameCfile);
					
					// UTF-8 matches the charset ReadTxtToList2 uses to read these files back.
					OutputStreamWriter dataWriter0 = new OutputStreamWriter(outStream0,"UTF-8");
					OutputStreamWriter dataWriter1 = new OutputStreamWriter(outStream1,"UTF-8");
					OutputStreamWriter dataWriter2 = new OutputStreamWriter(outStream2,"UTF-8");
					OutputStreamWriter dataWriter3 = new OutputStreamWriter(outStream3,"UTF-8");
	
					// The loop is bounded by the URL list and reads the same index from the brand
					// and both name lists. Those three lists must therefore be at least as long as
					// the URL list, or get(i) throws.
					for(int i=0;i<ParmUtil.allPhoneListURL.size();i++){
						dataWriter0.write(ParmUtil.allPhoneListURL.get(i));					
						// Every entry, the last included, ends with CRLF. BufferedReader.readLine
						// strips the line ending on reading, so each line reads back as the same
						// entry.
						dataWriter0.write("\r\n"); //换行
						
						dataWriter1.write(ParmUtil.allPhoneListBrandName.get(i));					
						dataWriter1.write("\r\n"); //换行
						
						dataWriter2.write(ParmUtil.allPhoneListShowName.get(i));
						dataWriter2.write("\r\n"); //换行
						
						dataWriter3.write(ParmUtil.allPhoneListShowNameC.get(i));
						dataWriter3.write("\r\n"); //换行
					}
					
					// 关闭文件句柄
					dataWriter0.flush();
					// Closing the writer also closes outStream0. The explicit close after it, and
					// the one in finally, then have no effect.
					dataWriter0.close();
					outStream0.close();
					
					dataWriter1.flush();
					dataWriter1.close();
					outStream1.close();
					
					dataWriter2.flush();
					dataWriter2.close();
					outStream2.close();
					
					dataWriter3.flush();
					dataWriter3.close();
					outStream3.close();
					} finally {
						closeStreams(outStream0, outStream1, outStream2, outStream3);
					}
	
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
			//ipad
		case 2:
			// Same delete-then-write layout as the phone case, using the ipad lists and the ipad
			// file names.
			if(ParmUtil.allIpadListURL.size()>0){			
				try {	
					// 获取保存的文本文件句柄
					File writeURLfile=new File(textFileDir, "ipadUrl");
					File writeBrandfile=new File(textFileDir, "ipadBrand");
					File writeShowNamefile=new File(textFileDir, "ipadName");
					File writeShowNameCfile=new File(textFileDir, "ipadNameC");
						
					if(writeURLfile.exists()||writeBrandfile.exists()||writeShowNamefile.exists()||writeShowNameCfile.exists()){
						writeURLfile.delete();
						writeBrandfile.delete();	
						writeShowNamefile.delete();
						writeShowNameCfile.delete();
					}
							
					FileOutputStream outStream0 = null, outStream1 = null, outStream2 = null, outStream3 = null;
					try {
					outStream0 = new FileOutputStream(writeURLfile);
					outStream1 = new FileOutputStream(writeBrandfile);
					outStream2 = new FileOutputStream(writeShowNamefile);
					outStream3 = new FileOutputStream(writeShowNameCfile);
								
					OutputStreamWriter Writer0 = new OutputStreamWriter(outStream0,"UTF-8");
					OutputStreamWriter Writer1 = new OutputStreamWriter(outStream1,"UTF-8");
					OutputStreamWriter Writer2 = new OutputStreamWriter(outStream2,"UTF-8");
					OutputStreamWriter Writer3 = new OutputStreamWriter(outStream3,"UTF-8");
	
					for(int i=0;i<ParmUtil.allIpadListURL.size();i++){
						Writer0.write(ParmUtil.allIpadListURL.get(i));					
						Writer0.write("\r\n"); //换行
								
						Writer1.write(ParmUtil.allIpadListBrandName.get(i));					
						Writer1.write("\r\n"); //换行
								
						Writer2.write(ParmUtil.allIpadListShowName.get(i));
						Writer2.write("\r\n"); //换行
						
						Writer3.write(ParmUtil.allIpadListShowNameC.get(i));
						Writer3.write("\r\n"); //换行
					}
					
					Writer0.flush();
					Writer0.close();
					outStream0.close();
									
					Writer1.flush();
					Writer1.close();
					outStream1.close();
									
					Writer2.flush();
					Writer2.close();
					outStream2.close();
						
					Writer3.flush();
					Writer3.close();
					outStream3.close();
					} finally {
						closeStreams(outStream0, outStream1, outStream2, outStream3);
					}
	
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
			
			//手表
		case 3:
			// Same layout as the phone case, using the watch lists and the watch file names.
			if(ParmUtil.allWatchListURL.size()>0){			
				try {	
					// 获取保存的文本文件句柄
					File writeURLfile=new File(textFileDir, "watchUrl");
					File writeBrandfile=new File(textFileDir, "watchBrand");
					File writeShowNamefile=new File(textFileDir, "watchName");
					File writeShowNameCfile=new File(textFileDir, "watchNameC");
							
					if(writeURLfile.exists()||writeBrandfile.exists()||writeShowNamefile.exists()||writeShowNameCfile.exists()){
						writeURLfile.delete();
						writeBrandfile.delete();	
						writeShowNamefile.delete();	
						writeShowNameCfile.delete();	
					}
				
					FileOutputStream outStream0 = null, outStream1 = null, outStream2 = null, outStream3 = null;
					try {
					outStream0 = new FileOutputStream(writeURLfile);
					outStream1 = new FileOutputStream(writeBrandfile);
					outStream2 = new FileOutputStream(writeShowNamefile);
					outStream3 = new FileOutputStream(writeShowNameCfile);
								
					OutputStreamWriter Writer0 = new OutputStreamWriter(outStream0,"UTF-8");
					OutputStreamWriter Writer1 = new OutputStreamWriter(outStream1,"UTF-8");
					OutputStreamWriter Writer2 = new OutputStreamWriter(outStream2,"UTF-8");
					OutputStreamWriter Writer3 = new OutputStreamWriter(outStream3,"UTF-8");
	
					for(int i=0;i<ParmUtil.allWatchListURL.size();i++){
						Writer0.write(ParmUtil.allWatchListURL.get(i));					
						Writer0.write("\r\n"); //换行
								
						Writer1.write(ParmUtil.allWatchListBrandName.get(i));					
						Writer1.write("\r\n"); //换行
								
						Writer2.write(ParmUtil.allWatchListShowName.get(i));
						Writer2.write("\r\n"); //换行
						
						Writer3.write(ParmUtil.allWatchListShowNameC.get(i));
						Writer3.write("\r\n"); //换行
					}
							
					Writer0.flush();
					Writer0.close();
					outStream0.close();
									
					Writer1.flush();
					Writer1.close();
					outStream1.close();
									
					Writer2.flush();
					Writer2.close();
					outStream2.close();
						
					Writer3.flush();
					Writer3.close();
					outStream3.close();
					} finally {
						closeStreams(outStream0, outStream1, outStream2, outStream3);
					}
	
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}		
			break;
			
			//摄像机
		case 4:
			// Same layout as the phone case, using the camera lists and the camera file names.
			if(ParmUtil.allCameraListURL.size()>0){			
				try {	
					// 获取保存的文本文件句柄
					File writeURLfile=new File(textFileDir, "cameraUrl");
					File writeBrandfile=new File(textFileDir, "cameraBrand");
					File writeShowNamefile=new File(textFileDir, "cameraName");
					File writeShowNameCfile=new File(textFileDir, "cameraNameC");
							
					if(writeURLfile.exists()||writeBrandfile.exists()||writeShowNamefile.exists()||writeShowNameCfile.exists()){
						writeURLfile.delete();
						writeBrandfile.delete();	
						writeShowNamefile.delete();	
						writeShowNameCfile.delete();	
					}
								
					FileOutputStream outStream0 = null, outStream1 = null, outStream2 = null, outStream3 = null;
					try {
					outStream0 = new FileOutputStream(writeURLfile);	
					outStream1 = new FileOutputStream(writeBrandfile);
					outStream2 = new FileOutputStream(writeShowNamefile);
					outStream3 = new FileOutputStream(writeShowNameCfile);
							
					OutputStreamWriter Writer0 = new OutputStreamWriter(outStream0,"UTF-8");
					OutputStreamWriter Writer1 = new OutputStreamWriter(outStream1,"UTF-8");
					OutputStreamWriter Writer2 = new OutputStreamWriter(outStream2,"UTF-8");
					OutputStreamWriter Writer3 = new OutputStreamWriter(outStream3,"UTF-8");
	
					for(int i=0;i<ParmUtil.allCameraListURL.size();i++){
						Writer0.write(ParmUtil.allCameraListURL.get(i));					
						Writer0.write("\r\n"); //换行
								
						Writer1.write(ParmUtil.allCameraListBrandName.get(i));					
						Writer1.write("\r\n"); //换行
							
						Writer2.write(ParmUtil.allCameraListShowName.get(i));
						Writer2.write("\r\n"); //换行
						
						Writer3.write(ParmUtil.allCameraListShowNameC.get(i));
						Writer3.write("\r\n"); //换行
					}
							
					Writer0.flush();
					Writer0.close();
					outStream0.close();
									
					Writer1.flush();
					Writer1.close();
					outStream1.close();
									
					Writer2.flush();
					Writer2.close();
					outStream2.close();
						
					Writer3.flush();
					Writer3.close();
					outStream3.close();
					} finally {
						closeStreams(outStream0, outStream1, outStream2, outStream3);
					}
	
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}	
			}	
			break;
			
			//其他-推荐
		case 5:
			// Same layout as the phone case, using the "other" lists and the "other" file names.
			if(ParmUtil.allOtherListURL.size()>0){			
				try {	
					// 获取保存的文本文件句柄
					File writeURLfile=new File(textFileDir, "otherUrl");
					File writeBrandfile=new File(textFileDir, "otherBrand");
					File writeShowNamefile=new File(textFileDir, "otherName");
					File writeShowNameCfile=new File(textFileDir, "otherNameC");
										
					if(writeURLfile.exists()||writeBrandfile.exists()||writeShowNamefile.exists()||writeShowNameCfile.exists()){
						writeURLfile.delete();
						writeBrandfile.delete();	
						writeShowNamefile.delete();	
						writeShowNameCfile.delete();
					}
								
					FileOutputStream outStream0 = null, outStream1 = null, outStream2 = null, outStream3 = null;
					try {
					outStream0 = new FileOutputStream(writeURLfile);
					outStream1 = new FileOutputStream(writeBrandfile);
					outStream2 = new FileOutputStream(writeShowNamefile);
					outStream3 = new FileOutputStream(writeShowNameCfile);
									
					OutputStreamWriter Writer0 = new OutputStreamWriter(outStream0,"UTF-8");
					OutputStreamWriter Writer1 = new OutputStreamWriter(outStream1,"UTF-8");
					OutputStreamWriter Writer2 = new OutputStreamWriter(outStream2,"UTF-8");	
					OutputStreamWriter Writer3 = new OutputStreamWriter(outStream3,"UTF-8");	
	
					for(int i=0;i<ParmUtil.allOtherListURL.size();i++){
						Writer0.write(ParmUtil.allOtherListURL.get(i));					
						Writer0.write("\r\n"); //换行
									
						Writer1.write(ParmUtil.allOtherListBrandName.get(i));					
						Writer1.write("\r\n"); //换行
								
						Writer2.write(ParmUtil.allOtherListShowName.get(i));
						Writer2.write("\r\n"); //换行
						
						Writer3.write(ParmUtil.allOtherListShowNameC.get(i));
						Writer3.write("\r\n"); //换行
					}
						
					Writer0.flush();
					Writer0.close();
					outStream0.close();
										
					Writer1.flush();
					Writer1.close();
					outStream1.close();
										
					Writer2.flush();
					Writer2.close();
					outStream2.close();
							
					Writer3.flush();
					Writer3.close();
					outStream3.close();
					} finally {
						closeStreams(outStream0, outStream1, outStream2, outStream3);
					}
	
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}	 
			break;
			
			//汽车
		case 6:
			// Same layout as the phone case, using the car lists and the car file names.
			if(ParmUtil.allCarListURL.size()>0){			
				try {	
					// 获取保存的文本文件句柄
					File writeURLfile=new File(textFileDir, "carUrl");
					File writeBrandfile=new File(textFileDir, "carBrand");
					File writeShowNamefile=new File(textFileDir, "carName");
					File writeShowNameCfile=new File(textFileDir, "carNameC");
										
					if(writeURLfile.exists()||writeBrandfile.exists()||writeShowNamefile.exists()||writeShowNameCfile.exists()){
						writeURLfile.delete();
						writeBrandfile.delete();	
						writeShowNamefile.delete();	
						writeShowNameCfile.delete();	
					}
								
					FileOutputStream outStream0 = null, outStream1 = null, outStream2 = null, outStream3 = null;
					try {
					outStream0 = new FileOutputStream(writeURLfile);
					outStream1 = new FileOutputStream(writeBrandfile);
					outStream2 = new FileOutputStream(writeShowNamefile);
					outStream3 = new FileOutputStream(writeShowNameCfile);
									
					OutputStreamWriter Writer0 = new OutputStreamWriter(outStream0,"UTF-8");
					OutputStreamWriter Writer1 = new OutputStreamWriter(outStream1,"UTF-8");
					OutputStreamWriter Writer2 = new OutputStreamWriter(outStream2,"UTF-8");
					OutputStreamWriter Writer3 = new OutputStreamWriter(outStream3,"UTF-8");
	
					for(int i=0;i<ParmUtil.allCarListURL.size();i++){
						Writer0.write(ParmUtil.allCarListURL.get(i));					
						Writer0.write("\r\n"); //换行
										
						Writer1.write(ParmUtil.allCarListBrandName.get(i));					
						Writer1.write("\r\n"); //换行
									
						Writer2.write(ParmUtil.allCarListShowName.get(i));
						Writer2.write("\r\n"); //换行
						
						Writer3.write(ParmUtil.allCarListShowNameC.get(i));
						Writer3.write("\r\n"); //换行
					}
									
					Writer0.flush();
					Writer0.close();
					outStream0.close();
											
					Writer1.flush();
					Writer1.close();
					outStream1.close();
											
					Writer2.flush();
					Writer2.close();
					outStream2.close();
								
					Writer3.flush();
					Writer3.close();
					outStream3.close();
					} finally {
						closeStreams(outStream0, outStream1, outStream2, outStream3);
					}
	
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;	
			//所有终端品牌
		case 7:
			// Writes only the merged brand list, one name per line, to a single file.
			// saveAllDatatoFile calls this case last so that the merge is already done.
			if(ParmUtil.allListBrandName.size()>0){			
				try {	
					// 获取保存的文本文件句柄
					File writeBrandfile=new File(textFileDir, "allBrand");
											
					if(writeBrandfile.exists()){
						writeBrandfile.delete();
					}
										
					FileOutputStream outStream0 = null;
					try {
					outStream0 = new FileOutputStream(writeBrandfile);
								
					OutputStreamWriter Writer0 = new OutputStreamWriter(outStream0,"UTF-8");
	
					for(int i=0;i<ParmUtil.allListBrandName.size();i++){
						Writer0.write(ParmUtil.allListBrandName.get(i));					
						Writer0.write("\r\n"); //换行								
					}
									
					Writer0.flush();
					Writer0.close();
					outStream0.close();
					} finally {
						closeStreams(outStream0);
					}
	
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		}
		
		
	}
	
	/**
	 * 将txt中数据转换成list
	 * @param Dir
	 */
	public void readListToTxt(String Dir){
		// clear() empties the existing list objects, so any other holder of those references sees
		// them emptied. The assignments below then point the fields at new lists returned by the
		// readers.
		ParmUtil.ListHistory.clear();
		ParmUtil.ListStatistics.clear();
		ParmUtil.ListTime.clear();
		
		// 手机URL列表
		ParmUtil.allPhoneListURL.clear();
		ParmUtil.allPhoneListBrandName.clear();
		ParmUtil.allPhoneListShowName.clear();
		ParmUtil.allPhoneListShowNameC.clear();
		// ipad URL列表
		ParmUtil.allIpadListURL.clear();
		ParmUtil.allIpadListBrandName.clear();
		ParmUtil.allIpadListShowName.clear();
		ParmUtil.allIpadListShowNameC.clear();
		
		//摄像机
		ParmUtil.allCameraListURL.clear();
		ParmUtil.allCameraListBrandName.clear();
		ParmUtil.allCameraListShowName.clear();
		ParmUtil.allCameraListShowNameC.clear();
		
		//手表
		ParmUtil.allWatchListURL.clear();
		ParmUtil.allWatchListBrandName.clear();
		ParmUtil.allWatchListShowName.clear();
		ParmUtil.allWatchListShowNameC.clear();
		
		//已有 -推荐机型
		ParmUtil.allOtherListURL.clear();
		ParmUtil.allOtherListBrandName.clear();
		ParmUtil.allOtherListShowName.clear();
		ParmUtil.allOtherListShowNameC.clear();
		
		//已有 -汽车机型
		ParmUtil.allCarListURL.clear();
		ParmUtil.allCarListBrandName.clear();
		ParmUtil.allCarListShowName.clear();
		ParmUtil.allCarListShowNameC.clear();
				
		//全部
		ParmUtil.allListBrandName.clear();
		
		// History and statistics go through ReadTxtToList, which converts the text. Every other
		// list is read verbatim through ReadTxtToList2.
		ParmUtil.ListHistory=ReadTxtToList(Dir, "history");		
		ParmUtil.ListStatistics=ReadTxtToList(Dir, "statistics");
		// Each reader returns an empty list for a missing file, so after this block no field is
		// null, though a category's four lists can differ in length if only some of its files
		// exist.
		ParmUtil.ListTime=ReadTxtToList2(Dir, "cut_time");
		ParmUtil.allPhoneListURL=ReadTxtToList2(Dir, "phoneUrl");
		ParmUtil.allPhoneListBrandName=ReadTxtToList2(Dir, "phoneBrand");
		ParmUtil.allPhoneListShowName=ReadTxtToList2(Dir, "phoneName");
		ParmUtil.allPhoneListShowNameC=ReadTxtToList2(Dir, "phoneNameC");
		ParmUtil.allWatchListURL=ReadTxtToList2(Dir, "watchUrl");
		ParmUtil.allWatchListBrandName=ReadTxtToList2(Dir, "watchBrand");
		ParmUtil.allWatchListShowName=ReadTxtToList2(Dir, "watchName");
		ParmUtil.allWatchListShowNameC=ReadTxtToList2(Dir, "watchNameC");
		
		ParmUtil.allCameraListURL=ReadTxtToList2(Dir, "cameraUrl");
		ParmUtil.allCameraListBrandName=ReadTxtToList2(Dir, "cameraBrand");
		ParmUtil.allCameraListShowName=ReadTxtToList2(Dir, "cameraName");
		ParmUtil.allCameraListShowNameC=ReadTxtToList2(Dir, "cameraNameC");
		
		ParmUtil.allIpadListURL=ReadTxtToList2(Dir, "ipadUrl");
		ParmUtil.allIpadListBrandName=ReadTxtToList2(Dir, "ipadBrand");
		ParmUtil.allIpadListShowName=ReadTxtToList2(Dir, "ipadName");
		ParmUtil.allIpadListShowNameC=ReadTxtToList2(Dir, "ipadNameC");
		
		ParmUtil.allCarListURL=ReadTxtToList2(Dir, "carUrl");
		ParmUtil.allCarListBrandName=ReadTxtToList2(Dir, "carBrand");
		ParmUtil.allCarListShowName=ReadTxtToList2(Dir, "carName");
		ParmUtil.allCarListShowNameC=ReadTxtToList2(Dir, "carNameC");
		
		ParmUtil.allOtherListURL=ReadTxtToList2(Dir, "otherUrl");
		ParmUtil.allOtherListBrandName=ReadTxtToList2(Dir, "otherBrand");
		ParmUtil.allOtherListShowName=ReadTxtToList2(Dir, "otherName");
		ParmUtil.allOtherListShowNameC=ReadTxtToList2(Dir, "otherNameC");
		
		ParmUtil.allListBrandName=ReadTxtToList2(Dir, "allBrand");
	
		//如果文件不存在（全部机型为空）则使用内置数据
		if(ParmUtil.allListBrandName.size()==0){
			initListState(Dir);
		}
	}
	
	/**
	 * 初始化终端机型信息
	 * @param : Dir = 地址
	 */
	public void initListState(String Dir){
		// Clears the lists in place rather than replacing them, so the same objects are refilled
		// below.
		ParmUtil.allPhoneListURL.clear();
		ParmUtil.allPhoneListBrandName.clear();
		ParmUtil.allPhoneListShowName.clear();
		ParmUtil.allPhoneListShowNameC.clear();
		
		ParmUtil.allIpadListURL.clear();
		ParmUtil.allIpadListBrandName.clear();
		ParmUtil.allIpadListShowName.clear();
		ParmUtil.allIpadListShowNameC.clear();
		
		ParmUtil.allCameraListURL.clear();
		ParmUtil.allCameraListBrandName.clear();
		ParmUtil.allCameraListShowName.clear();
		ParmUtil.allCameraListShowNameC.clear();
		
		ParmUtil.allWatchListURL.clear();
		ParmUtil.allWatchListBrandName.clear();
		ParmUtil.allWatchListShowName.clear();
		ParmUtil.allWatchListShowNameC.clear();
		
		ParmUtil.allOtherListURL.clear();
		ParmUtil.allOtherListBrandName.clear();
		ParmUtil.allOtherListShowName.clear();
		ParmUtil.allOtherListShowNameC.clear();
		
		ParmUtil.allCarListURL.clear();
		ParmUtil.allCarListBrandName.clear();
		ParmUtil.allCarListShowName.clear();
		ParmUtil.allCarListShowNameC.clear();
				
		ParmUtil.allListBrandName.clear();
		
		//手机
		for(int i=0;i<ConstantData.phoneImageUrl.length;i++){
			ParmUtil.allPhoneListURL.add(ConstantData.phoneImageUrl[i]);
			ParmUtil.allPhoneListBrandName.add(ConstantData.phoneImageName[i]);
			ParmUtil.allPhoneListShowName.add(ConstantData.phoneShowName[i]);
			ParmUtil.allPhoneListShowNameC.add(ConstantData.phoneShowNameC[i]);
		}
		
		//ipad
		for(int i=0;i<ConstantData.ipadImageUrl.length;i++){
			ParmUtil.allIpadListURL.add(ConstantData.ipadImageUrl[i]);
			ParmUtil.allIpadListBrandName.add(ConstantData.ipadImageName[i]);
			ParmUtil.allIpadListShowName.add(ConstantData.ipadShowName[i]);
			ParmUtil.allIpadListShowNameC.add(ConstantData.ipadShowNameC[i]);
		}
		
		//摄像机
		for(int i=0;i<ConstantData.cameraImageUrl.length;i++){
			ParmUtil.allCameraListURL.add(ConstantData.cameraImageUrl[i]);
			ParmUtil.allCameraListBrandName.add(ConstantData.cameraImageName[i]);
			ParmUtil.allCameraListShowName.add(ConstantData.cameraShowName[i]);
			ParmUtil.allCameraListShowNameC.add(ConstantData.cameraShowNameC[i]);
		}
		
		//手表
		for(int i=0;i<ConstantData.watchImageUrl.length;i++){
			ParmUtil.allWatchListURL.add(ConstantData.watchImageUrl[i]);
			ParmUtil.allWatchListBrandName.add(ConstantData.watchImageName[i]);
			ParmUtil.allWatchListShowName.add(ConstantData.watchShowName[i]);
			ParmUtil.allWatchListShowNameC.add(ConstantData.watchShowNameC[i]);
		}
		
		//其他-推荐
		for(int i=0;i<ConstantData.otherImageUrl.length;i++){
			ParmUtil.allOtherListURL.add(ConstantData.otherImageUrl[i]);
			ParmUtil.allOtherListBrandName.add(ConstantData.otherImageName[i]);
			ParmUtil.allOtherListShowName.add(ConstantData.otherShowName[i]);
			ParmUtil.allOtherListShowNameC.add(ConstantData.otherShowNameC[i]);
		}
		
		//汽车
		for(int i=0;i<ConstantData.carImageUrl.length;i++){
			ParmUtil.allCarListURL.add(ConstantData.carImageUrl[i]);
			ParmUtil.allCarListBrandName.add(ConstantData.carImageName[i]);
			ParmUtil.allCarListShowName.add(ConstantData.carShowName[i]);
			ParmUtil.allCarListShowNameC.add(ConstantData.carShowNameC[i]);
		}
		
		//保存为文件
		saveAllDatatoFile(Dir);
		
	}
	
	/**
	 * 合并所有终端品牌列表，并将各终端机型列表保存到文本文件中
	 * @param : Dir = 地址
	 */
	public void saveAllDatatoFile(String Dir) {
		List<String> newBrand=new ArrayList<String>();
		newBrand.clear();
		
		//合并终端品牌列表(所有终端)
		newBrand = this.getAllBrandInAllList(ParmUtil.allListBrandName, ParmUtil.allPhoneListBrandName);
		ParmUtil.allListBrandName.clear();
		ParmUtil.allListBrandName.addAll(newBrand);
		newBrand.clear();
	
		// Categories are merged in the order phone, other, car, camera, watch, ipad, and each
		// brand keeps the position of its first appearance. For example, from an empty start,
		// phone [A,B] then other [B,C] gives [A,B,C].
		newBrand = this.getAllBrandInAllList(ParmUtil.allListBrandName, ParmUtil.allOtherListBrandName);
		ParmUtil.allListBrandName.clear();
		ParmUtil.allListBrandName.addAll(newBrand);
		newBrand.clear();
	
		newBrand = this.getAllBrandInAllList(ParmUtil.allListBrandName, ParmUtil.allCarListBrandName);
		ParmUtil.allListBrandName.clear();
		ParmUtil.allListBrandName.addAll(newBrand);
		newBrand.clear();
		
		newBrand = this.getAllBrandInAllList(ParmUtil.allListBrandName, ParmUtil.allCameraListBrandName);
		ParmUtil.allListBrandName.clear();
		ParmUtil.allListBrandName.addAll(newBrand);
		newBrand.clear();
	
		newBrand = this.getAllBrandInAllList(ParmUtil.allListBrandName, ParmUtil.allWatchListBrandName);
		ParmUtil.allListBrandName.clear();
		ParmUtil.allListBrandName.addAll(newBrand);
		newBrand.clear();
	
		newBrand = this.getAllBrandInAllList(ParmUtil.allListBrandName, ParmUtil.allIpadListBrandName);
		ParmUtil.allListBrandName.clear();
		ParmUtil.allListBrandName.addAll(newBrand);
		
		// Types 1 to 6 write the category files, and type 7 writes the merged brand list built
		// above.
		saveListState(Dir,1);
		saveListState(Dir,2);
		saveListState(Dir,3);
		saveListState(Dir,4);
		saveListState(Dir,5);
		saveListState(Dir,6);
		saveListState(Dir,7);
	}
	
	/**
	 * 将指定文件中数据转换成list
	 * @param : textFileDir = 地址
	 * @param : textFileName = 文件名
	 * @return : 转换之后的list，如果文件中无数据或者未找到文件，返回空列表
	 */
	public List<String> ReadTxtToList2(String textFileDir,String textFileName){
		// Reads the file as UTF-8, one list entry per line, with no conversion. A missing path, or
		// a directory, is logged and gives an empty list.
		List<String> updataList = new ArrayList<String>();
		try{
			 File infoFile=new File(textFileDir, textFileName);		
			 // isFile already implies the path exists, so only regular files pass and a directory
			 // of the same name is skipped.
			 if(infoFile.isFile()&&infoFile.exists()){
				 InputStreamReader fisReader = new InputStreamReader(new FileInputStream(infoFile),"UTF-8");
				 BufferedReader bufreader = new BufferedReader(fisReader);
				 String info="";
				 while((info = bufreader.readLine())!=null){
					 updataList.add(info);
				 }
				 fisReader.close();
				 bufreader.close();
			 }else{
				 Log.e("Login", "can not find file:"+textFileName);
			 }
		}catch (Exception e){
			 e.printStackTrace();
		}

		return updataList;
	}
	
	/**
	 * 将指定文件中数据转换成list
	 * @param : textFileDir = 地址
	 * @param : textFileName = 文件名
	 * @return : 转换之后的list，如果文件中无数据或者未找到文件，返回空列表
	 */
	public List<String> ReadTxtToList(String textFileDir,String textFileName){
		// Same reading as ReadTxtToList2, but each line passes through
		// DataExchange.TextConversion. The boolean argument is true when getEnglishState reports
		// English and false otherwise.
		List<String> updataList = new ArrayList<String>();
		try{
			 File infoFile=new File(textFileDir, textFileName);		
			 if(infoFile.isFile()&&infoFile.exists()){
				 InputStreamReader fisReader = new InputStreamReader(new FileInputStream(infoFile),"UTF-8");
				 BufferedReader bufreader = new BufferedReader(fisReader);
				 String info="";
				 while((info = bufreader.readLine())!=null){
					 // When a line contains both '<' and '>', it is split at the last '<'. Only
					 // the part before that '<' is converted, and the tail from the '<' to the
					 // line's end is kept verbatim. For example, "abc<1>" converts "abc" and
					 // re-appends "<1>". The order of the two characters is not checked, so
					 // "a>b<c" splits into "a>b" and "<c".
					 if(info.lastIndexOf("<")!=-1&&info.lastIndexOf(">")!=-1){ 
						String firstStr=info.substring( 0,info.lastIndexOf('<')); 
						String lastStr=info.substring( info.lastIndexOf('<'), info.length());
						// The two branches differ only in the boolean passed to TextConversion.
						// Both add exactly one entry per line read.
						if(getParam.getEnglishState()){
							firstStr=DataExchange.TextConversion(true, firstStr);
							info=firstStr+lastStr;
							updataList.add(info);
						}
						else{
							firstStr=DataExchange.TextConversion(false, firstStr);
							info=firstStr+lastStr;
							updataList.add(info);
						}	 
					}else{
						// A line lacking '<' or '>' is converted whole.
						if(getParam.getEnglishState()){
							info=DataExchange.TextConversion(true, info);
							updataList.add(info);
						}
						else{
							info=DataExchange.TextConversion(false, info);
							updataList.add(info);
						}	 
					}
				 }
				 fisReader.close();
				 bufreader.close();
			 }else{
				 Log.e("Login", "can not find file:"+textFileName);
			 }
		}catch (Exception e){
			 e.printStackTrace();
		}
		return updataList;
	}
}
