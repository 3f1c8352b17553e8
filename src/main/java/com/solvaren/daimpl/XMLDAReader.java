package com.solvaren.daimpl;

import com.solvaren.db.DBTypes;
import com.solvaren.exception.ApplicationException;
import com.solvaren.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 * This class reads <code>XML Data Access</code> files and returns the requested element.<br>
 * It follows the <code>Singleton Design Pattern</code><br>
 * <b>Usage:</b>
 * <code><br>
 * String daDefFileName = "da.xml"<br>
 * // Initialization of the DocumentBuilder engine<br>
 * <i>XMLDAReader</i><b>.</b><i>start</i>();<br>
 * <i>XMLDAReader.setDADefFileName(daDefFileName)</i>;<p>
 * // Now it is ready to use<p>
 * <i>XMLDAReader.getInstance()<b>.</b>get...</i>();<br>
 * <i>XMLDAReader.getInstance()<b>.</b>get...</i>();
 *
 */
public class XMLDAReader {

    // Create a single static instance
    private static XMLDAReader theInstance;

    // Some static attributes
    private static String INSERT_TAG = "insert";
    private static String UPDATE_TAG = "update";
    private static String DELETE_TAG = "delete";
    private static String SELECT_TAG = "select";
    private static String PROCEDURE_TAG = "procedure";
    private static String FUNCTION_TAG = "function";
    private static String PACKAGE_TAG = "package";
    private static String OBJECT_TAG = "object";
    private static String NAME_TAG = "name";
    private static String SQL_TAG = "sql";
    private static String SQL_COUNT_TAG = "sql-count";
    private static String CACHE_TAG = "cache";
    private static String TABLE_NAMES_TAG = "table-names";
    private static String MODULE_NAME_TAG = "module-name";
    private static String PROCEDURE_NAME_TAG = "proc-name";
    private static String FUNCTION_NAME_TAG = "func-name";
    private static String OUTPUT_PARAMS_TAG = "output-params";
    private static String PARAM_TAG = "param";

    // The XMLDA file name (a local resource)
    private String daDefFileName = "da.xml";

    // Reserve space in the memory for all definitions
    private Hashtable cachedDAs = new Hashtable();

    // Names of the da files which are already parsed
    private ArrayList cachedDAFiles = new ArrayList();

    // The document builder engine
    private DocumentBuilderFactory documentBuilderFactory;
    private DocumentBuilder documentBuilder;

    /**
     * Returns a single instance of this class
     */
    public static XMLDAReader getInstance() {
        // The instance is created on the first call. start and setDADefFileName both go through
        // here, so calling either creates it.
        if (theInstance == null) {
            theInstance = new XMLDAReader();
        }
        return theInstance;
    }

    /**
     * Initiates and starts the XML parser engine
     */
    public static void start() throws ApplicationException {
    	// This must run before the first lookup, because parseDAFile uses documentBuilder, which
    	// is only created here.
    	XMLDAReader.getInstance().initDocumentBuilder();
    }

    /**
     * Sets the given da definition file name, default value is the da.xml
     * @param String da definition file name
     */
    public static void setDADefFileName(String daDefFileName) {
    	// The file name is part of the parsed-file key, so changing it affects only files not yet
    	// parsed. Entries already in cachedDAs remain.
    	XMLDAReader.getInstance().daDefFileName = daDefFileName;
    }

    /**
     * Returns a new instance of InsertImpl which represents the given name
     * @param daClass                        class to which the searched data access bound
     * @param objectType                    insert|update|delete|select|procedure|function
     * @param name                            insert...|update...|delete...|select...|prodedure...|function...
     * @return InsertImpl                    new instance of searched DataAsccessImpl class
     * @see com.solvaren.daimpl.InsertImpl
     * @see com.solvaren.daimpl.UpdateImpl
     * @see com.solvaren.daimpl.DeleteImpl
     * @see com.solvaren.daimpl.SelectImpl
     * @see com.solvaren.daimpl.ProcedureImpl
     * @see com.solvaren.daimpl.FunctionImpl
     * @see com.solvaren.daimpl.DataAccessImpl
     */
    public synchronized InsertImpl getInsert(Class daClass, String objectType, String name) throws ApplicationException {
        // The cast fails with ClassCastException if objectType names a different kind of entry
        // than this method returns. Null is returned unchanged when nothing is found.
        return (InsertImpl)getDataAccess(daClass, objectType, name);
    }

    /**
     * Returns a new instance of UpdateImpl which represents the given name
     * @param daClass                        class to which the searched data access bound
     * @param objectType                    insert|update|delete|select|procedure|function
     * @param name                            insert...|update...|delete...|select...|prodedure...|function...
     * @return UpdateImpl                    new instance of searched DataAsccessImpl class
     * @see com.solvaren.daimpl.InsertImpl
     * @see com.solvaren.daimpl.UpdateImpl
     * @see com.solvaren.daimpl.DeleteImpl
     * @see com.solvaren.daimpl.SelectImpl
     * @see com.solvaren.daimpl.ProcedureImpl
     * @see com.solvaren.daimpl.FunctionImpl
     * @see com.solvaren.daimpl.DataAccessImpl
     */
    public synchronized UpdateImpl getUpdate(Class daClass, String objectType, String name) throws ApplicationException {
        return (UpdateImpl)getDataAccess(daClass, objectType, name);
    }

    /**
     * Returns a new instance of DeleteImpl which represents the given name
     * @param daClass                        class to which the searched data access bound
     * @param objectType                    insert|update|delete|select|procedure|function
     * @param name                            insert...|update...|delete...|select...|prodedure...|function...
     * @return DeleteImpl                    new instance of searched DataAsccessImpl class
     * @see com.solvaren.daimpl.InsertImpl
     * @see com.solvaren.daimpl.UpdateImpl
     * @see com.solvaren.daimpl.DeleteImpl
     * @see com.solvaren.daimpl.SelectImpl
     * @see com.solvaren.daimpl.ProcedureImpl
     * @see com.solvaren.daimpl.FunctionImpl
     * @see com.solvaren.daimpl.DataAccessImpl
     */
    public synchronized DeleteImpl getDelete(Class daClass, String objectType, String name) throws ApplicationException {
        return (DeleteImpl)getDataAccess(daClass, objectType, name);
    }

    /**
     * Returns a new instance of SelectImpl which represents the given name
     * @param daClass                        class to which the searched data access bound
     * @param objectType                    insert|update|delete|select|procedure|function
     * @param name                            insert...|update...|delete...|select...|prodedure...|function...
     * @return SelectImpl                    new instance of searched DataAsccessImpl class
     * @see com.solvaren.daimpl.InsertImpl
     * @see com.solvaren.daimpl.UpdateImpl
     * @see com.solvaren.daimpl.DeleteImpl
     * @see com.solvaren.daimpl.SelectImpl
     * @see com.solvaren.daimpl.ProcedureImpl
     * @see com.solvaren.daimpl.FunctionImpl
     * @see com.solvaren.daimpl.DataAccessImpl
     */
    public synchronized SelectImpl getSelect(Class daClass, String objectType, String name) throws ApplicationException {
        return (SelectImpl)getDataAccess(daClass, objectType, name);
    }

    /**
     * Returns a new instance of ProcedureImpl which represents the given name
     * @param daClass                        class to which the searched data access bound
     * @param objectType                    insert|update|delete|select|procedure|function
     * @param name                            insert...|update...|delete...|select...|prodedure...|function...
     * @return ProcedureImpl                new instance of searched DataAsccessImpl class
     * @see com.solvaren.daimpl.InsertImpl
     * @see com.solvaren.daimpl.UpdateImpl
     * @see com.solvaren.daimpl.DeleteImpl
     * @see com.solvaren.daimpl.SelectImpl
     * @see com.solvaren.daimpl.ProcedureImpl
     * @see com.solvaren.daimpl.FunctionImpl
     * @see com.solvaren.daimpl.DataAccessImpl
     */
    public synchronized ProcedureImpl getProcedure(Class daClass, String objectType, String name) throws ApplicationException {
        return (ProcedureImpl)getDataAccess(daClass, objectType, name);
    }

    /**
     * Returns a new instance of FunctionImpl which represents the given name
     * @param daClass                        class to which the searched data access bound
     * @param objectType                    insert|update|delete|select|procedure|function
     * @param name                            insert...|update...|delete...|select...|prodedure...|function...
     * @return FunctionImpl                new instance of searched DataAsccessImpl class
     * @see com.solvaren.daimpl.InsertImpl
     * @see com.solvaren.daimpl.UpdateImpl
     * @see com.solvaren.daimpl.DeleteImpl
     * @see com.solvaren.daimpl.SelectImpl
     * @see com.solvaren.daimpl.ProcedureImpl
     * @see com.solvaren.daimpl.FunctionImpl
     * @see com.solvaren.daimpl.DataAccessImpl
     */
    public synchronized FunctionImpl getFunction(Class daClass, String objectType, String name) throws ApplicationException {
        return (FunctionImpl)getDataAccess(daClass, objectType, name);
    }

    /**
     * Returns a specific DataAccessImpl class and read all da defintion files, which are not already in the cache
     * @param Class                    class to which the searched data access bound
     * @param String objectType        insert|update|delete|select|procedure|function
     * @param String name            insert...|update...|delete...|select...|prodedure...|function...
     * @return DataAccessImpl        the searched data access
     * @throws ApplicationException
     */
    private DataAccessImpl getDataAccess(Class daClass, String objectType, String name) throws ApplicationException {
        // Files are listed from the class's own package outward. Every one of them is parsed
        // before the lookup, so a definition in a nearer da file wins over one in an outer
        // package even when the outer file was read first.
        ArrayList daFiles = getXMLDAFiles(daClass);
        while(daFiles.size() > 0) {
            DAFile daFile = (DAFile)daFiles.remove(0);
            String daFileName = daFile.path + "/" + daFile.name;

            // Checks whether the file is already defined and get the da object from the cache
            if (!cachedDAFiles.contains(daFileName)) {
                // parse the xml file and fill up with the data in the cache
                parseDAFile(daFile);
                // The file is marked as parsed only after parseDAFile returns. If parsing throws,
                // the name is not recorded and the file is parsed again on the next lookup.
                cachedDAFiles.add(daFileName);
            }
        }
        // Null when no da file on the package path defines the requested entry.
        return getDataAccessFromCache(daClass, objectType, name);
    }

    /**
     * Returns a specific DataAccessImpl class from the cache (through the package hierarchy)
     */
    private DataAccessImpl getDataAccessFromCache(Class daClass, String objectType, String name) {
        DataAccessImpl da = null;

        ArrayList packageNames = getAllPackageNames(daClass);
        for (int i=0; i < packageNames.size(); i++) {
            String packageName = (String)packageNames.get(i);
            // The lookup key is package, object type and name joined by dots, the same form
            // addXMLNodesToCache stores. For a class in com.a.b asking for select "byId", the keys
            // tried are "com.a.b.select.byId", then "com.a.select.byId", then "com.select.byId".
            // The nearest package wins.
            String key = packageName + "." + objectType + "." + name;
            da = (DataAccessImpl)cachedDAs.get(key);
            if (da  != null) {
                // Callers get the result of myClone rather than the cached entry, so the entry
                // kept in cachedDAs is never handed out directly.
                return clone(da);
            }
        }
        return da;
    }

    /**
     * Clones a da implementation Object
     * @param DataAccessImpl
     * @return DataAccessImpl
     */
    private DataAccessImpl clone(DataAccessImpl da) {
        DataAccessImpl newda = null;
        if (da instanceof InsertImpl) {
            newda = ((InsertImpl)da).myClone();
        }
        else if (da instanceof UpdateImpl) {
            newda = ((UpdateImpl)da).myClone();
        }
        else if (da instanceof DeleteImpl) {
            newda = ((DeleteImpl)da).myClone();
        }
        else if (da instanceof SelectImpl) {
            newda = ((SelectImpl)da).myClone();
        }
        else if (da instanceof ProcedureImpl) {
            newda = ((ProcedureImpl)da).myClone();
        }
        else if (da instanceof FunctionImpl) {
            newda = ((FunctionImpl)da).myClone();
        }
        return newda;
    }

    /**
     * Returns a list of all package names for a given class, from its own package up to the top level package,
     * or an empty list if the class is in the default package
     * @param Class
     * @returns ArrayList
     */
    private ArrayList getAllPackageNames(Class daClass) {
        ArrayList packageNames = new ArrayList();

        String packageName = daClass.getPackage().getName();

        if (daClass != null && !packageName.equals("")) {
            int pos = 0;
            // pos becomes -1 only after the top-level segment has been added, so that segment is
            // included. "com.solvaren.daimpl" gives [com.solvaren.daimpl, com.solvaren, com].
            while(pos >= 0) {
                packageNames.add(packageName);
                pos = packageName.lastIndexOf('.');
                if (pos != -1) {
                    packageName = packageName.substring(0, pos);
                }
            }
            return packageNames;
        }

        return packageNames;
    }

    /**
     * Returns a set of DAFiles for a given class, from its own package up to the top level package
     * @param Class
     * @returns ArrayList
     */
    private ArrayList getXMLDAFiles(Class daClass) {
        ArrayList packageNames = getAllPackageNames(daClass);
        ArrayList daFiles = new ArrayList();
        for (int i = 0; i < packageNames.size(); i++) {
            String packageName = (String)packageNames.get(i);

            // For package "com.a" the resource name becomes "/com/a/da.xml". The leading slash
            // makes Class.getResource treat it as absolute rather than relative to daClass's
            // package.
            String path = packageName.replace('.', '/');
            if (!path.equals("")) {
                path = "/" + path;
            }
            String daResourceName = path + "/" + daDefFileName;
            URL url = daClass.getResource(daResourceName);
            if (url != null) {
                String file = url.getFile();
                // This cuts "/" plus the file name off the URL's file part, leaving the directory.
                // lastIndexOf is used so a directory name that also contains the file name does
                // not move the cut.
                path = file.substring(0, file.lastIndexOf(daDefFileName) - 1);

                DAFile daFile = new DAFile();
                daFile.setName(daDefFileName);
                daFile.setPath(path);
                daFile.setPackageName(packageName);
                // The leading slash is dropped because parseDAFile loads it through
                // ClassLoader.getResourceAsStream, which takes names without one.
                daFile.setResourceName(daResourceName.substring(1));
                daFiles.add(daFile);
            }
        }
        return daFiles;
    }

    /**
     * Creates a document builder object
     * @exception ApplicationException
     */
    private void initDocumentBuilder() throws ApplicationException {
        try {
            documentBuilderFactory = DocumentBuilderFactory.newInstance(); 

            // create a DocumentBuilder that satisfies the constraints specified by the DocumentBuilderFactory.
            documentBuilderFactory.setValidating(true);

            documentBuilder = documentBuilderFactory.newDocumentBuilder();

            // set this DocumentBuilder with our custom ErrorHandler.
            documentBuilder.setErrorHandler(getErrorHandler());

            // set this DocumentBuilder with the DA entity Resolver, So that the system identifier is not used
            DAEntityResolver daResolver = new DAEntityResolver();
            // Every external entity, whatever its public or system id, resolves to the bundled
            // da.dtd.
            documentBuilder.setEntityResolver(daResolver);
        } catch (ParserConfigurationException e) {
            throw new ApplicationException(2009, e);
        }
    }

    /**
     * Parses the XMLDA file, the resource has to be included in the class path
     * @param daFile the da file to parse
     * @exception ApplicationException
     */
    private void parseDAFile(DAFile daFile) throws ApplicationException {
        try {
            String daResourceName = daFile.resourceName;
            InputStream is = getClass().getClassLoader().getResourceAsStream(daResourceName);

            // parse the whole file into given document
            Document document = documentBuilder.parse(is, ".");

            // Read all elements of each data access type
            NodeList insertNodes = document.getElementsByTagName(INSERT_TAG);
            NodeList updateNodes = document.getElementsByTagName(UPDATE_TAG);
            NodeList deleteNodes = document.getElementsByTagName(DELETE_TAG);
            NodeList selectNodes = document.getElementsByTagName(SELECT_TAG);
            NodeList procedureNodes = document.getElementsByTagName(PROCEDURE_TAG);
            NodeList functionNodes = document.getElementsByTagName(FUNCTION_TAG);

            addXMLNodesToCache(InsertImpl.class, insertNodes, daFile);
            addXMLNodesToCache(UpdateImpl.class, updateNodes, daFile);
            addXMLNodesToCache(DeleteImpl.class, deleteNodes, daFile);
            addXMLNodesToCache(SelectImpl.class, selectNodes, daFile);
            addXMLNodesToCache(ProcedureImpl.class, procedureNodes, daFile);
            addXMLNodesToCache(FunctionImpl.class, functionNodes, daFile);

        } catch (SAXException e) {
            throw new ApplicationException(2010, e, daFile.toString());
        } catch (IOException e) {
            throw new ApplicationException(2010, e, daFile.toString());
        }
    }

    /**
     * this method read the complete node list, instanciate the given class and fill the
     * found data into it.
     * @param Class daClass classname to instjanciate
     * @param NodeList nodes
     * @param daFile the read file
     * @throws ApplicationException
     */
    private void addXMLNodesToCache(Class daClass, NodeList nodeList, DAFile daFile) throws ApplicationException {
        try {
            int daCount = nodeList.getLength();
            for (int daIndex=0; daIndex < daCount; daIndex++ ) {
                NodeList daSettings = nodeList.item(daIndex).getChildNodes();
                int cnt = daSettings.getLength();

                // One fresh instance is made per element, via the class's no-argument constructor.
                // Instantiation failures surface as ApplicationException.
                DataAccessImpl da = (DataAccessImpl)daClass.newInstance();
                for (int i=0; i < cnt; i++) {
                    Node child = daSettings.item(i);
                    if (child.getNodeType() == Node.ELEMENT_NODE) {
                        if (child.getNodeName().equals(PACKAGE_TAG)) {
                            // Each value tag is expected to hold text. Its first child's value is
                            // taken and trimmed, so surrounding whitespace and line breaks in the
                            // XML are ignored.
                            da.setPackageName(child.getFirstChild().getNodeValue().trim());
                        }
                        else if (child.getNodeName().equals(OBJECT_TAG)) {
                            da.setObjectType(child.getFirstChild().getNodeValue().trim());
                        }
                        else if (child.getNodeName().equals(NAME_TAG)) {
                            da.setName(child.getFirstChild().getNodeValue().trim());
                        }
                        else if (child.getNodeName().equals(SQL_TAG)) {
                            da.setSql(child.getFirstChild().getNodeValue().trim());
                        }
                        else if (daClass == SelectImpl.class) {
                            if (child.getNodeName().equals(SQL_COUNT_TAG)) {
                                child = child.getFirstChild();
                                ((SelectImpl)da).setSqlCount(child.getNodeValue().trim());
                            }
                            else if (child.getNodeName().equals(CACHE_TAG)) {
                                NodeList cacheDetails = child.getChildNodes();
                                int tcnt = cacheDetails.getLength();
                                for (int j=0; j < tcnt; j++) {
                                    child = cacheDetails.item(j);
                                    if (child.getNodeType() == Node.ELEMENT_NODE) {
                                        if (child.getNodeName().equals(TABLE_NAMES_TAG)) {
                                            child = child.getFirstChild();
                                            ((SelectImpl)da).setCacheTableNames(StringUtil.toArrayList(child.getNodeValue().trim(), ','));
                                        }
                                    }
                                }
                            }
                        }
                        else if (daClass == ProcedureImpl.class || 
                                 daClass == FunctionImpl.class) {
                            // Procedure and function types share this branch, so both are treated
                            // as CallImpl for module name and output parameters.
                            CallImpl callImpl = (CallImpl)da;
                            if (child.getNodeName().equals(MODULE_NAME_TAG)) {
                                callImpl.setModuleName(child.getFirstChild().getNodeValue().trim());
                            }
                            else if (child.getNodeName().equals(OUTPUT_PARAMS_TAG)) {
                                NodeList params = child.getChildNodes();
                                int tcnt = params.getLength();
                                ArrayList outputParamTypes = new ArrayList();
                                for (int j=0; j < tcnt; j++) {
                                    child = params.item(j);
                                    if (child.getNodeType() == Node.ELEMENT_NODE && 
                                        child.getNodeName().equals(PARAM_TAG)) {
                                        String sqlTypeString = child.getFirstChild().getNodeValue().trim();
                                        // Check whether the given SQL type is supported
                                        if (DBTypes.getSQLTypeBySQLTypeString(sqlTypeString) == null) {
                                            throw new ApplicationException(2011, daFile.toString()+"("+sqlTypeString+")");
                                        }
                                        outputParamTypes.add(sqlTypeString);
                                        // The same list is set again after each param, so after
                                        // the loop the call holds every type in document order.
                                        callImpl.setOutputParamTypes(outputParamTypes);
                                    }
                                }
                            }
                            else if (daClass == ProcedureImpl.class) {
                                if (child.getNodeName().equals(PROCEDURE_NAME_TAG)) {
                                    child = child.getFirstChild();
                                    ((ProcedureImpl)da).setProcedureName(child.getNodeValue().trim());
                                }
                            }
                            else if (daClass == FunctionImpl.class) {
                                if (child.getNodeName().equals(FUNCTION_NAME_TAG)) {
                                    child = child.getFirstChild();
                                    ((FunctionImpl)da).setFunctionName(child.getNodeValue().trim());
                                }
                            }
                        }
                    }
                }

                // The relative key in the memory cache consist from two parts: 
                // 1. object type (insert|...|function)
                // 2. name of the data access object (insert*...|function*)
                String key = da.getObjectType()+"."+da.getName();
                // The key includes package name of the da file if there is no package name defined for the given da element
                // In the memory cache dependent on the package name, if it is defined (as package tags in the da.xml) or taken
                // from the path of the xml da file
                String packageName = daFile.packageName;
                // A package tag inside the element takes precedence over the package the da file
                // was found in. For example, an element with package "x.y" in com/a/da.xml is
                // stored under "x.y", not "com.a".
                if (da.getPackageName() != null && !da.getPackageName().equals("")) {
                    packageName = da.getPackageName();
                }
                // With no package from either source the key is just "type.name", which the
                // package-walking lookup never builds.
                if (packageName != null && !packageName.equals("")) {
                    key = packageName + "." + key;
                }
                // The stored package is written back so the entry carries the package it is
                // actually keyed under.
                da.setPackageName(packageName);
                // A later definition with the same key replaces the earlier one in the cache. Put
                // returns the replaced entry, which triggers the message.
                DataAccessImpl replaced = (DataAccessImpl)cachedDAs.put(key, da);
                if (replaced != null) {
                    // Already in cache so print a message
                    System.out.println("Error by reading: " + daFile.toString() + ": Double entry: \"" + da.toString() + "\" is already defined, so that this one is used");
                }
            }
        } 
        catch (InstantiationException e) {
            throw new ApplicationException(e);
        } 
        catch (IllegalAccessException e) {
            throw new ApplicationException(e);
        } 
    } 

    /**
     * Returns a error handler
     * @return ErrorHandler
     */
    private ErrorHandler getErrorHandler() {
        ErrorHandler handler = new ErrorHandler() {
            public void warning(SAXParseException e) throws SAXException {
                // Warnings are escalated like errors, so a document must validate without any
                // diagnostics.
                throw new SAXException(e);
            }
            public void error(SAXParseException e) throws SAXException {
                throw new SAXException(e);
            }
            public void fatalError(SAXParseException e) throws SAXException {
                throw new SAXException(e);
            }
        };
        return handler;
    }

    /**
     * Parses the XMLDA file
     */
    private void parse() throws ApplicationException {
        try {
            String sourceUri = "file:" + new File("da.xml").getCanonicalPath();

            //create an instance of the SAX parser factory.
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            //set validation feature off
            factory.setValidating(false);
            XMLReader xmlReader = parser.getXMLReader();
            xmlReader.setContentHandler(getDAFilesContentHandler());
            xmlReader.parse(new InputSource(sourceUri));
        }
        catch (ParserConfigurationException e) {
            throw new ApplicationException(e);
        }
        catch (SAXException e) {
            throw new ApplicationException(e);
        }
        catch (IOException e) {
            throw new ApplicationException(e);
        }
    }

    /**
     * Returns a content handler
     * @return ContentHandler
     */
    private ContentHandler getDAFilesContentHandler() {
        ContentHandler handler = new ContentHandler() {

        // These are element names, and each is also passed as the attribute name read in
        // startElement.
        private String fileElement = "file";
        private String pathElement = "path";
        private String nameElement = "name";

        DAFile daFile;

        public void startElement(String namespaceURI, 
                                String localName, 
                                String qName, 
                                Attributes atts) throws SAXException {
                // The attribute looked up has the same name as the element, for example path="..."
                // on a path element.
                String attrValue = atts.getValue(qName);

                if (qName.equals(fileElement)) {
                    // A new DAFile is started at each file element and dropped at its end. path
                    // and name elements are expected inside a file element.
                    daFile = new DAFile();
                }
                if (qName.equals(pathElement)) {
                    daFile.setPath(attrValue);
                }
                if (qName.equals(nameElement)) {
                    daFile.setName(attrValue);
                }
            }

            public void endElement(String namespaceURI, 
                                String localName, 
                                String qName) throws SAXException {
                if (qName.equals(fileElement)) {
                    daFile = null;
                }
            }

            public void startDocument() throws SAXException { }

            public void endDocument() throws SAXException { }

            public void setDocumentLocator(Locator locator) { }

            public void characters(char[] ch, 
                                int start, 
                                int length) throws SAXException { }

            public void ignorableWhitespace(char[] ch, 
                                            int start, 
                                            int length) 
                                                throws SAXException { }

            public void startPrefixMapping(String prefix,
                                        String uri) throws SAXException { }

            public void endPrefixMapping(String prefix) throws SAXException { }

            public void processingInstruction(String target, String data) throws SAXException { }

            public void skippedEntity(String name) throws SAXException { }
        };
        return handler;
    }

    /**
     * Describes a da definition file (location, package and resource name)
     */
    private class DAFile {

        private String path;
        private String name;
        private String packageName;
        private String resourceName;

        /** Creates new DAFile */
        public DAFile() {
        }

        public DAFile(String path, String name) {
            this.path = path;
            this.name = name;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getResourceName() {
            return resourceName;
        }

        public void setResourceName(String resourceName) {
            this.resourceName = resourceName;
        }

        public String toString() {
            // This path/name form appears in all parse error messages and duplicate warnings.
            return path+"/"+name;
        }
    }

    /**
     * This class is the resolver of da dtd file.
     * A local copy of DTD will be used instead (which is included in the jar)
     */
    private class DAEntityResolver implements EntityResolver {

        /**
         * Loaded through the class loader, so the DTD has to be on the class path under this exact
         * name.
         */
        private String daDTDResource = "com/solvaren/da/da.dtd";

        /**
         * This Method resolves the Entity and returnes the resource as InpustrStream
         */
        public InputSource resolveEntity(String publicId, String systemId) {
            // loads the local copy of the dtd file
            InputStream localDTDEntity = getClass().getClassLoader().getResourceAsStream(daDTDResource);
            // returns the dtd file as input source
            return new InputSource(localDTDEntity);
        }
    }
}
