/*
 * SAX handler that turns class_name elements and their item children into ClassNameVO objects in a
 * static list. An item is added to its class at the item end tag, and a class is added to the list
 * at its own end tag. The list is static, so it is shared by all instances and keeps growing
 * across parses until clearData is called. findValue later looks up an item value by class and
 * item name.
 */
package com.pritenix.ftpserver;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析XML文件
 */
public class MyXmlParserHandler extends DefaultHandler {
    /** 存放类名对象的集合 **/
    private static List<ClassNameVO> classNameList = new ArrayList<ClassNameVO>();

    /**
     * Element being built while parsing; findValue also uses it as a scratch variable.
     */
    private ClassNameVO classNameVO = null;

    private ClassValueVO classItemVO = null;

    private static MyXmlParserHandler instance = null;

    public static MyXmlParserHandler getInstance() {
        if (instance == null) {
            synchronized (MyXmlParserHandler.class) {
                instance = new MyXmlParserHandler();
            }
        }
        return instance;
    }

    public MyXmlParserHandler() {

    }

    public void clearData() {
        classNameList.clear();
    }

    public static List<ClassNameVO> getDataList() {
        return classNameList;
    }

    // 寻找value;
    public int findValue(String className, String viewName) {

        // Returns the first match as an int, e.g. an item value "0" gives 0. It returns 1 when no
        // class or item matches, and Integer.valueOf throws on a non-numeric value.
        for (int i = 0; i < getDataList().size(); i++) {
            classNameVO = classNameList.get(i);
            if (className.equals(classNameVO.getClassName())) {
                // 遍历子项
                for (int k = 0; k < classNameVO.getClassValueVO().size(); k++) {
                    classItemVO = classNameVO
                            .getClassValueVO().get(k);
                    if (viewName.equals(classItemVO.getName())) {
                        return Integer.valueOf(classItemVO.getValue());
                    }
                }
            }
        }
        return 1;
    }

    @Override
    public void startDocument() throws SAXException {
        // 文档开始时调用
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // 当遇到开始标记的时候，调用这个方法
        if (qName.equals("class_name")) { // 类名
            classNameVO = new ClassNameVO();

            // The class name is taken from the first attribute, whatever that attribute is called.
            classNameVO.setClassName(attributes.getValue(0));
            classNameVO.setClassValueVO(new ArrayList<ClassValueVO>());
        } else if (qName.equals("item")) { // 控件ID
            classItemVO = new ClassValueVO();
            // Both name and value come from the item's first attribute, e.g. <item btn_save="0"/>
            // gives name btn_save and value 0.
            classItemVO.setValue(attributes.getValue(0));
            classItemVO.setName(attributes.getQName(0));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // 遇到结束标记的时候，会调用这个方法
        if (qName.equals("item")) {
            // Needs an enclosing class_name, since the item goes into the current class's list.
            classNameVO.getClassValueVO().add(classItemVO);
        } else if ("class_name".equals(qName)) {
            // The class is appended after all its items have been added.
            classNameList.add(classNameVO);
        }

    }
}
