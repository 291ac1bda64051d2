/*
 * Turns three tables into clustering input, then turns cluster assignments back into a suggested
 * credit limit and a reason for each row. The tables are invoices, purchase history and
 * credit/commission history, each a list of split CSV rows with the header at index 0.
 * initializeParameters must run first. preProcess then strips currency prefixes, collapses
 * invoices per invoice and currency, and joins them to purchase rows. It averages per partner,
 * entity and currency, joins the credit data, and derives pending_amount and credit_balance.
 * postProcess takes the full table that preProcess returned and the clustering result, builds one
 * rule per centroid and applies it to every row by its cluster label. Most helpers find columns by
 * header text and replace rows inside the lists they receive, so the caller's lists are changed.
 */
package com.norvatia.ml.algo.creditlimitsuggester;

import com.norvatia.ml.algo.clustering.kmeansplusplus.Cluster;
import com.norvatia.ml.algo.clustering.kmeansplusplus.QueryResult;
import com.norvatia.ml.wrapper.exception.MLException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class DataProcessor {

    final static Logger LOG = Logger.getLogger(DataProcessor.class.getName());

    /**
     * Raw tables as given to initializeParameters; each keeps its header row at index 0 and is
     * modified in place during preprocessing.
     */
    private List<String[]> invoiceFile;
    private List<String[]> purchaseHistoryFile;
    private List<String[]> commissionHistoryFile;
    /**
     * Upper bound for a suggested limit; findLimit treats 0 as 100000.
     */
    private int higestLimit;


    /**
     * Stores the list references themselves, so later steps modify the caller's lists.
     */
    public void initializeParameters(List<String[]> invoiceFile,
                                     List<String[]> purchaseHistoryFile,
                                     List<String[]> commissionHistoryFile,int highestLimit)
    {
        this.invoiceFile = invoiceFile;
        this.purchaseHistoryFile = purchaseHistoryFile;
        this.commissionHistoryFile = commissionHistoryFile;
        this.higestLimit = highestLimit;
    }

    /**
     * Returns one row per partner/entity/currency group: five grouped cells followed by that
     * group's credit-history row. Groups with no matching credit row are left out.
     */
    private List<String[]> dataPreprocess() throws MLException {
        // The last name in each key list is the column whose currency prefix is kept as a new
        // Transaction Currency cell when the table has none.
        List<String[]> commisionCsv = formatCurrencyData(commissionHistoryFile,genrateKeyColumn("Available Credit in USD", "Total Credit in USD","Available Credit"));
        List<String[]> invoiceDetails = formatCurrencyData(invoiceFile,genrateKeyColumn("PAID AMOUNT IN USD", "INVOICE AMOUNT IN USD","PAID AMOUNT"));
        // Invoices are collapsed first so that each purchase row joins one aggregated invoice row.
        List<String[]> groupedUsersDetails = groupUsers(purchaseHistoryFile,groupInvoice(invoiceDetails));
        String[] keyColumnToMergeWithCommisionData = genrateKeyColumn("Partner Id", "Zoho Entity", "Transaction Currency");
        // Header rows take part in the join: both headers hold the same labels at their key
        // indices, so the headers match each other and produce the merged header.
        String[] indicesOfCommonColumnForUserData = getIndexofTheElementsInArrayOfString(groupedUsersDetails,keyColumnToMergeWithCommisionData);
        String[] indicesOfCommonColumnForCommisionData = getIndexofTheElementsInArrayOfString(commisionCsv,keyColumnToMergeWithCommisionData);
        List<String[]> userWithAvailableLimit = mergeDataList(groupedUsersDetails, commisionCsv, convertToIntArray(indicesOfCommonColumnForUserData),
                convertToIntArray(indicesOfCommonColumnForCommisionData));
        return userWithAvailableLimit;
    }

    /**
     * Exact, case-sensitive comparison against each header cell.
     */
    private boolean checkColumnPresent(String[]columnsNames,String columnName)
    {
        boolean iscolumnPresent = false;
        for(String column:columnsNames)
        {
            if(column.equals(columnName))
            {
                iscolumnPresent = true;
                break;
            }
        }
        return iscolumnPresent;
    }

    // Values look like "<currency> <amount>"; keeps the amount and, when no currency column exists, appends the currency taken from the last listed column.
    private List<String[]> splitCurrencyAndAmountFromString(List<String[]> data,int[]indexOfColumnsToConvert,boolean isCurrencyPresent)
    {
        int sizeOfData = data.size();
        // count always equals rowNumber here, so data.set replaces the row being processed.
        int count = 1;
        for(int rowNumber=1;rowNumber<sizeOfData;rowNumber++) {
            String[] rowData = data.get(rowNumber);
            int lenOfindexOfColumnsToConvert = indexOfColumnsToConvert.length;
            if(isCurrencyPresent)
            {
                // The last listed column is skipped when a currency column exists; only the
                // earlier ones lose their prefix.
                for (int indexNumber = 0; indexNumber < lenOfindexOfColumnsToConvert-1; indexNumber++) {
                    // A cell without a space yields a one-element array, and reading index 1
                    // throws; formatCurrencyData turns this into MLException.
                    String[] currencyAndAmount = rowData[indexOfColumnsToConvert[indexNumber]].split(" ");
                    rowData[indexOfColumnsToConvert[indexNumber]] = currencyAndAmount[1];
                }
            }
            else
            {
                String[]updatedArray = new String[rowData.length+1];
                for (int indexNumber = 0; indexNumber < lenOfindexOfColumnsToConvert; indexNumber++) {
                    if(indexNumber!=lenOfindexOfColumnsToConvert-1) {
                        String[] currencyAndAmount = rowData[indexOfColumnsToConvert[indexNumber]].split(" ");
                        rowData[indexOfColumnsToConvert[indexNumber]] = currencyAndAmount[1];
                    }
                    else
                    {
                        // The copy is made on the last pass, after the earlier columns were
                        // already reduced to amounts, so the widened row keeps those amounts. The
                        // last column itself keeps its full text.
                        System.arraycopy(rowData,0,updatedArray,0,rowData.length);
                        String[] currencyAndAmount = rowData[indexOfColumnsToConvert[indexNumber]].split(" ");
                        // For "USD 250.5" the split gives ["USD", "250.5"], and "USD" becomes the
                        // appended currency cell.
                        updatedArray[rowData.length] = currencyAndAmount[0];

                    }
                }
                data.set(count,updatedArray);
                count++;
            }
        }
        return data;
    }

    /**
     * Finds the header positions of columnsToConvert and strips the currency prefix from those
     * cells in every data row. If any name is missing, the conversion of its index fails and an
     * MLException is raised.
     */
    private List<String[]> formatCurrencyData(List<String[]> data, String[] columnsToConvert) throws MLException {
        try {
            String[] headersOfData = data.get(0);
            boolean isCurrencyPresent = checkColumnPresent(headersOfData,"Transaction Currency");
            int[] indexOfColumnsToConvert = convertToIntArray(getIndexofTheElementsInArrayOfString(data,columnsToConvert));
            data = splitCurrencyAndAmountFromString(data,indexOfColumnsToConvert,isCurrencyPresent);
            // Rows were widened by one cell, so the header gets the matching label to keep names
            // aligned with cells.
            if(!isCurrencyPresent)
            {
                String[] updatedHeaders = addNewColumnLabel(data,"Transaction Currency");
                data.set(0,updatedHeaders);
            }
            return data;
        } catch (Exception e) {
            throw new MLException(e.getMessage(),e);
        }

    }

    /**
     * Returns two lists. Element 0 is the full table with its header; element 1 is the headerless
     * model input of paid amount, pending amount and credit balance, in that order.
     */
    public List<List<String[]>> preProcess() throws MLException
    {
        List<String[]> userWithAvailableLimit = dataPreprocess();
        List<String[]> newFeaturesData = extractNewFeatures(userWithAvailableLimit);
        // Only the first header cell with each name is found, so when a name occurs twice after
        // the joins only its first column is dropped.
        int[] indicesOfColumnsToDrop = convertToIntArray(getIndexofTheElementsInArrayOfString(newFeaturesData,
                new String[]{"Partner", "Zoho Entity", "Transaction Currency", "Reseller Email", "Settlement Currency"
                , "Status", "Payment Term"}));
        List<String[]> preProcessedData = dropColumns(newFeaturesData,indicesOfColumnsToDrop);
        List<List<String[]>> finalData = new ArrayList<>();
        finalData.add(preProcessedData);
        // useColumns replaces rows inside the list it gets, so it works on a copy to keep element
        // 0 of the result intact.
        List<String[]> processedData = copyArray(preProcessedData);
        // This column order is what findLimit relies on: centroid index 0 is paid, 1 is pending
        // and 2 is credit balance.
        int[] indicesOfColumnsToUseformodel = convertToIntArray(getIndexofTheElementsInArrayOfString(processedData,new String[]{"PAID AMOUNT IN USD",
                "pending_amount", "credit_balance"}));
        List<String[]> preProcessedDataForModel = useColumns(processedData,indicesOfColumnsToUseformodel);
        // A view past the header, so the model sees only numeric rows while row i still lines up
        // with row i+1 of element 0.
        finalData.add(preProcessedDataForModel.subList(1,preProcessedDataForModel.size()));
        return finalData;

    }

    /**
     * Splits each line on plain commas with no quote handling, and keeps the header as the first
     * row.
     */
    public List<String[]> readCsv(String filePath) throws MLException {
        List<String[]> recordsOfCsv = new ArrayList<>();

        try (BufferedReader br = new BufferedReader(new FileReader(filePath))) {
            String line;
            while ((line = br.readLine()) != null) {
                // String.split drops trailing empty strings, so a line ending in empty fields
                // gives a shorter row.
                String[] values = line.split(",");
                recordsOfCsv.add(values);
            }
        } catch (IOException e) {
            throw new MLException("Error while reading the CSV",e);
        }
        return recordsOfCsv;
    }

    /**
     * Adds pending_amount as invoice minus paid, and credit_balance as total credit minus pending,
     * to every data row.
     */
    private List<String[]> extractNewFeatures(List<String[]> dataToExtractFeature) throws MLException {
        try {
            String[] indexOfKeyColumn = getIndexofTheElementsInArrayOfString(dataToExtractFeature,genrateKeyColumn("INVOICE AMOUNT IN USD",
                    "PAID AMOUNT IN USD","Total Credit in USD"));
            int[] indicesOfKeyColumn = convertToIntArray(indexOfKeyColumn);
            // Writes through this view go into the input list; the returned list is this view, so
            // the old header stays in the backing list just before it.
            List<String[]> dataToExtractFeatureSubList = dataToExtractFeature.subList(1,dataToExtractFeature.size());
            String[] oldColumns = dataToExtractFeature.get(0);
            String[] newKeyColumns = new String[oldColumns.length + 2];
            System.arraycopy(oldColumns, 0, newKeyColumns, 0, oldColumns.length);
            newKeyColumns[oldColumns.length] = "pending_amount";
            newKeyColumns[oldColumns.length + 1] = "credit_balance";
            int invoiceAmountColumn = indicesOfKeyColumn[0];
            int paidAmountColumn = indicesOfKeyColumn[1];
            int oldTotalCreditColumn = indicesOfKeyColumn[2];
            int count = 0;
            for (String[] row : dataToExtractFeatureSubList) {
                // For invoice 1000 and paid 600, pending is 400.0; with total credit 5000,
                // credit_balance is 4600.0.
                Double pending = Double.parseDouble(row[invoiceAmountColumn]) - Double.parseDouble(row[paidAmountColumn]);
                String[] newRow = new String[row.length + 2];
                System.arraycopy(row, 0, newRow, 0, row.length);
                newRow[row.length] = String.valueOf(pending);
                Double creditBalance = Double.parseDouble(row[oldTotalCreditColumn]) - Double.parseDouble(newRow[row.length]);
                newRow[row.length + 1] = creditBalance.toString();
                dataToExtractFeatureSubList.set(count, newRow);
                count++;
            }
            // Inserting at view index 0 puts the widened header ahead of the data rows in the
            // returned list.
            dataToExtractFeatureSubList.add(0, newKeyColumns);
            return dataToExtractFeatureSubList;
        }catch (Exception e)
        {
            throw new MLException("Error while extracting the new features ",e);
        }

    }

    /**
     * Collapses invoice rows with the same invoice number and currency into one row. The invoice
     * amount is averaged and the paid amounts are summed.
     */
    private List<String[]> groupInvoice(List<String[]> invoiceDetails) throws MLException {
        String[] keyColumn = genrateKeyColumn("INVOICE NUMBER","Transaction Currency",
                "INVOICE AMOUNT IN USD", "PAID AMOUNT IN USD");
        String[]indicesOfKeys = getIndexofTheElementsInArrayOfString(invoiceDetails,keyColumn);
        List<String[]> invoiceDeatilsWithoutColumn = invoiceDetails.subList(1,invoiceDetails.size());
        // For invoice INV1 in USD with rows (1000, 400) and (1000, 600), the result is invoice
        // 1000.0 and paid 1000.0. A repeated invoice amount stays as it is, while the partial
        // payments add up.
        Map<String, AbstractMap.SimpleEntry<Double, Double>> data = invoiceDeatilsWithoutColumn.stream()
                .collect(Collectors.groupingBy(
                        s -> s[Integer.parseInt(indicesOfKeys[0])] + "_" + s[Integer.parseInt(indicesOfKeys[1])],
                        Collectors.collectingAndThen(Collectors.toList(), invoice_details -> {
                            double INVOICE_Amount = invoice_details.stream()
                                    .mapToDouble(s -> Double.parseDouble(s[Integer.parseInt(indicesOfKeys[2])]))
                                    .average()
                                    .orElse(0);
                            double PAID_Amount = invoice_details.stream()
                                    .mapToDouble(s -> Double.parseDouble(s[Integer.parseInt(indicesOfKeys[3])]))
                                    .sum();
                            return new AbstractMap.SimpleEntry<>(INVOICE_Amount, PAID_Amount);
                        })
                ));
        // Rows come out in the map's iteration order, not input order. The four-name key array
        // becomes the header, so the cells must follow that order.
        List<String[]> groupedInvoice = ConvertToListofStringArrays(data);
        groupedInvoice.add(0,keyColumn);
        return groupedInvoice;
    }



    /**
     * Returns the varargs array itself, a fresh array per call, which some callers put in place as
     * a header row.
     */
    private String[] genrateKeyColumn(String... columnNames) {
        return columnNames;
    }

    /**
     * Gives, in the requested order, the index of the first header cell equal to each name, as
     * strings. Names not found shift later results forward and leave null slots at the end, which
     * convertToIntArray rejects.
     */
    protected String[] getIndexofTheElementsInArrayOfString(List<String[]> data, String[] columnsNeedIndex) throws MLException {
        try {
            String[] Indexofcolunms = new String[columnsNeedIndex.length];
            String[] columnNames = data.get(0);
            int lenOfColumnNames = columnNames.length;
            int count = 0;
            for (String columnToCheck : columnsNeedIndex) {
                for (int column = 0; column < lenOfColumnNames; column++) {
                    if (columnToCheck.equals(columnNames[column])) {
                        Indexofcolunms[count] = Integer.toString(column);
                        count++;
                        break;
                    }
                }
            }
            return Indexofcolunms;
        }catch (Exception e)
        {
            throw new MLException("Error while get index of the elements in the Array",e);
        }

    }

    /**
     * Splits each composite key on "_" back into its parts and appends the two aggregated values.
     * A key part that itself contains "_" adds extra cells and shifts the values away from their
     * header labels.
     */
    private List<String[]> ConvertToListofStringArrays(Map<String, AbstractMap.SimpleEntry<Double, Double>> data) {
        List<String[]> stringArrayList = new ArrayList<>();
        for (Map.Entry<String, AbstractMap.SimpleEntry<Double, Double>> entry : data.entrySet()) {
            String[] keys = entry.getKey().split("_");
            String[] stringArray = new String[keys.length + 2];
            System.arraycopy(keys, 0, stringArray, 0, keys.length);
            stringArray[keys.length] = String.valueOf(entry.getValue().getKey());
            stringArray[keys.length + 1] = String.valueOf(entry.getValue().getValue());
            stringArrayList.add(stringArray);
        }

        return stringArrayList;
    }

    /**
     * Inner join of purchase rows to grouped invoices on the invoice number; purchase rows with no
     * invoice match are dropped.
     */
    private List<String[]> mergeByInvoiceNumber(List<String[]> purchaseHistoryCsv, List<String[]> groupedInvoice) throws MLException {
        String[]keyColum1 = genrateKeyColumn("INVOICE NUMBER");
        String[]indicesOfKeyColumn1 = getIndexofTheElementsInArrayOfString(purchaseHistoryCsv,keyColum1);
        String[]indicesOfKeyColumn2= getIndexofTheElementsInArrayOfString(groupedInvoice,keyColum1);
        List<String[]> userWithInvoice =  mergeDataList(purchaseHistoryCsv, groupedInvoice,convertToIntArray(indicesOfKeyColumn1),
                convertToIntArray(indicesOfKeyColumn2));
        return  userWithInvoice;
    }

    /**
     * Averages invoice and paid amounts per partner, entity and currency over the joined
     * purchase-invoice rows. The five key names become the new header.
     */
    private List<String[]> groupUsers(List<String[]> purchaseHistoryCsv, List<String[]> groupedInvoice) throws MLException {
        List<String[]> userWithInvoice = mergeByInvoiceNumber(purchaseHistoryCsv, groupedInvoice);
        String[]keyColumnsToMerge = genrateKeyColumn("Partner Id","Zoho Entity",
                "Transaction Currency","INVOICE AMOUNT IN USD","PAID AMOUNT IN USD");
        String[]indicesOfKeysForGrouping =  getIndexofTheElementsInArrayOfString(userWithInvoice,keyColumnsToMerge);
        List<String[]> userWithInvoiceWithoutColumn = userWithInvoice.subList(1,userWithInvoice.size());
        // A partner with invoice averages 1000 and 3000 in one entity and currency gets 2000.0.
        // The paid amount is averaged the same way, not summed as in groupInvoice.
        Map<String, AbstractMap.SimpleEntry<Double, Double>> dataOfUser = userWithInvoiceWithoutColumn.stream()
                .collect(Collectors.groupingBy(
                        s -> s[Integer.parseInt(indicesOfKeysForGrouping[0])] + "_" + s[Integer.parseInt(indicesOfKeysForGrouping[1])]+"_"+
                                s[Integer.parseInt(indicesOfKeysForGrouping[2])],
                        Collectors.collectingAndThen(Collectors.toList(), invoiceDetailsOfUser -> {
                            double INVOICE_Amount = invoiceDetailsOfUser.stream()
                                    .mapToDouble(s -> Double.parseDouble(s[Integer.parseInt(indicesOfKeysForGrouping[3])]))
                                    .average()
                                    .orElse(0);
                            double PAID_Amount = invoiceDetailsOfUser.stream()
                                    .mapToDouble(s -> Double.parseDouble(s[Integer.parseInt(indicesOfKeysForGrouping[4])]))
                                    .average()
                                    .orElse(0);
                            return new AbstractMap.SimpleEntry<>(INVOICE_Amount, PAID_Amount);
                        })
                ));
        List<String[]> groupedUserDetails = ConvertToListofStringArrays(dataOfUser);
        groupedUserDetails.add(0,keyColumnsToMerge);
        return groupedUserDetails;
    }

    /**
     * A null slot or a non-numeric string fails parseInt, and the error is rethrown as
     * MLException.
     */
    protected int[] convertToIntArray(String[] stringArray) throws MLException {
        try {
            int lenOfInputArray = stringArray.length;
            int[] intArray = new int[lenOfInputArray];
            for (int number = 0; number < lenOfInputArray; number++) {
                intArray[number] = Integer.parseInt(stringArray[number]);
            }
            return intArray;
        }catch (Exception e)
        {
            throw new MLException("Error while converting to string of arrays to integer Arrays",e);
        }

    }

    // Joins each row of data1 with the first row of data2 whose key columns match.
    private List<String[]> mergeDataList(List<String[]> data1, List<String[]> data2, int[] data1Indices,int[] data2Indices) throws MLException {
        try {
            List<String[]> mergedData = new ArrayList<>();
            // Scans data2 in full for every data1 row, including the header rows, so the cost
            // grows with the product of the two row counts.
            for (String[] eachRowOfData1 : data1) {
                for (String[] eachRowOfData2 : data2) {
                    boolean match = true;
                    int lenOfData1Indices = data1Indices.length;
                    for (int columnindices = 0; columnindices < lenOfData1Indices; columnindices++) {
                        if (!eachRowOfData1[data1Indices[columnindices]].equals(eachRowOfData2[data2Indices[columnindices]])) {
                            match = false;
                            break;
                        }
                    }
                    // The break keeps at most one output row per data1 row, even when several
                    // data2 rows match.
                    if (match) {
                        String[] mergedEntry = mergeArrays(eachRowOfData1, eachRowOfData2);
                        mergedData.add(mergedEntry);
                        break;
                    }
                }
            }

            return mergedData;
        }catch (Exception e)
        {
            throw new MLException("Error while merging the Datalist",e);
        }

    }

    /**
     * Concatenates the two rows, data1's cells first, so the index of each data2 column grows by
     * data1's row length.
     */
    private String[] mergeArrays(String[] arr1, String[] arr2) {
        String[] mergedArray = new String[arr1.length + arr2.length];
        System.arraycopy(arr1, 0, mergedArray, 0, arr1.length);
        System.arraycopy(arr2, 0, mergedArray, arr1.length, arr2.length);
        return mergedArray;
    }


    /**
     * Removes the given column indices from every row, header included, and keeps the remaining
     * cells in their order.
     */
    private List<String[]> dropColumns(List<String[]> data, int[]indicesOfColumns) throws MLException {
        try {
            int count = 0;
            for (String[] row : data) {
                // Indices must be distinct and within the row; a repeated index leaves the new row
                // too short, the write runs past its end and MLException is raised.
                String[] newArray = new String[row.length - indicesOfColumns.length];
                int newArrayIndex = 0;
                for (int element = 0; element < row.length; element++) {
                    int checkCondition = 0;
                    for (int index = 0; index < indicesOfColumns.length; index++) {
                        if (element == indicesOfColumns[index])
                            checkCondition++;
                    }
                    if (checkCondition == 0) {
                        newArray[newArrayIndex] = row[element];
                        newArrayIndex++;
                    }
                }
                data.set(count,newArray);
                count++;

            }
            return data;
        }catch (Exception e)
        {
            throw new MLException("Error while drop the columns from the dataset",e);
        }


    }

    /**
     * Projects every row, header included, to the given indices in the given order, replacing rows
     * in the list passed in.
     */
    private List<String[]> useColumns(List<String[]> data, int[]indicesOfColumnsToUse) throws MLException {
        try {
            int count = 0;
            int lenOfNewRowOfData = indicesOfColumnsToUse.length;
            for(String[]rowOfData:data)
            {
                String[]updatedArray = new String[lenOfNewRowOfData];
                for(int index=0;index<lenOfNewRowOfData;index++)
                    updatedArray[index] = rowOfData[indicesOfColumnsToUse[index]];
                data.set(count,updatedArray);
                count++;
            }
            return data;
        }catch (Exception e)
        {
            throw new MLException(e.getMessage(),e);
        }

    }

    /**
     * Copies every row array into a new list, so replacing rows in the copy leaves the source list
     * unchanged.
     */
    private List<String[]> copyArray(List<String[]> preprocessedData)
    {
        List<String[]> preProcessedDataCopy = new ArrayList<>();

        for (String[] arr : preprocessedData) {
            String[] copiedArray = Arrays.copyOf(arr, arr.length);
            preProcessedDataCopy.add(copiedArray);
        }
        return preProcessedDataCopy;
    }

    /**
     * Expects element 0 of preProcess's result, header included, and the clustering result for
     * element 1, so rows and labels match by position.
     */
    public List<String[]> postProcess(List<String[]> preProcessedDataWithHeader,QueryResult scaleBased) throws MLException {
        List<String[]> userWithLimit = dataPostProcess(preProcessedDataWithHeader,scaleBased);
        return userWithLimit;
    }

    /**
     * Appends each data row's cluster label as its last cell, then derives per-cluster rules and
     * applies them to the rows.
     */
    private List<String[]> dataPostProcess(List<String[]> preprocessedData,QueryResult scaleBased) throws MLException {
        int[] clusterLabels = scaleBased.getClusterIndexWrtData();
        List<String[]> preProcessedDataWithoutHeader = preprocessedData.subList(1, preprocessedData.size());
        int labelIndex = 0;
        for (String[] row : preProcessedDataWithoutHeader) {
            String[] updatedData = new String[row.length + 1];
            System.arraycopy(row, 0, updatedData, 0, row.length);
            // Labels are read by position, so the label array needs at least one entry per data
            // row; a shorter array throws outside any MLException wrapping.
            updatedData[row.length] = Integer.toString(clusterLabels[labelIndex]);
            preProcessedDataWithoutHeader.set(labelIndex, updatedData);
            labelIndex++;
        }
        // The header is widened after the rows so that "Cluster_label" names the cell just
        // appended.
        preprocessedData.set(0, addNewColumnLabel(preprocessedData,"Cluster_label"));
        List<String[]> userWithLimit = setLimit(getCentriodLimit(scaleBased), preprocessedData);
        return userWithLimit;
    }

    /**
     * Returns a widened copy of the header only; the caller must place it at index 0 itself.
     */
    protected String[] addNewColumnLabel(List<String[]> data,String labelName)  {
        String[] dataHeader = data.get(0);
        String[] updatedDataHeader = new String[dataHeader.length + 1];
        System.arraycopy(dataHeader, 0, updatedDataHeader, 0, dataHeader.length);
        updatedDataHeader[dataHeader.length] = labelName;
        return updatedDataHeader;
    }

    /**
     * Builds one row per cluster: its centroid values as strings, then its position in the cluster
     * list as the label that setLimit matches against each row's last cell.
     */
    private List<String[]> getCentriodLimit(QueryResult scaleBased) {
        ArrayList<Cluster> clusters = scaleBased.getCluster();
        List<String[]> centriodDetails = new ArrayList<>();
        int labelofcentriod = 0;
        for (Cluster eachCluster : clusters) {
            double[] centriod = eachCluster.getCentroid();
            int lenOfCentriod = centriod.length;
            String[] centriodOfaCluster = new String[lenOfCentriod + 1];
            for (int index = 0; index < lenOfCentriod; index++)
                centriodOfaCluster[index] = String.valueOf(centriod[index]);
            centriodOfaCluster[lenOfCentriod] = String.valueOf(labelofcentriod);
            labelofcentriod++;
            centriodDetails.add(centriodOfaCluster);
        }
        return findLimit(centriodDetails);
    }


    // Appends to each centroid the suggested limit, the reason text and the increase ("0" = a limit of 0, "-1" = use credit balance,
    // else the rounded increase written as a decimal, so that an increase of "0.0" keeps the old credit).
    private List<String[]> findLimit(List<String[]> centriodDetails) {
       // A local copy, so substituting the 100000 default leaves the field unchanged.
       int higestLimit = this.higestLimit;
       if(higestLimit==0)
           higestLimit = 100000;
        int Count = 0;
        for (String[] centriod : centriodDetails) {
            int lenOfCentriod = centriod.length;
            String[]updatedlist = new String[lenOfCentriod+3];
            System.arraycopy(centriod,0,updatedlist,0,lenOfCentriod);
            // Centroid positions follow the model column order set in preProcess: paid, pending,
            // credit balance.
            Double creditBalance = Double.parseDouble(centriod[2]);
            Double pendingAmount = Double.parseDouble(centriod[1]);
            Double paidAmount = Double.parseDouble(centriod[0]);
            // Conditions are checked in this order, so a negative balance yields a limit of 0
            // whatever the pending amount.
            if(creditBalance<0) {
                updatedlist[lenOfCentriod] = "0";
                updatedlist[lenOfCentriod + 1] = "The Purchaser's previous credit limit is almost low and they do not make high" +
                        "value transactions.";
                updatedlist[lenOfCentriod+2] = "0";
            }
            else if(pendingAmount<=0) {
               // The increase is paid squared over the cap. With paid 20000 and cap 100000, the
               // percentage is 0.2 and the increase is 4000. A balance of 10000 then gives a
               // suggestion of 14000.0.
               double percentage = paidAmount/higestLimit;
                double amountToIncrease = percentage*paidAmount;
                // The suggestion is capped at the highest limit. With a cap of 100000, a balance
                // of 98000 and an increase of 4000, the suggestion is 100000.
                updatedlist[lenOfCentriod] = ((creditBalance+amountToIncrease)>higestLimit)? String.valueOf(higestLimit) : String.valueOf(creditBalance+amountToIncrease);
                updatedlist[lenOfCentriod + 1] = " The Purchaser constantly keeps the average pending amount close to zero while the average paid amount is roughly equal" +
                        " to the "+Math.round(paidAmount)+" USD . Additionally they maintain the credit balance at the  " + Math.round(creditBalance)+" USD. As a result the model proposes to " +
                        "increasing the credit limit by "+Math.round(amountToIncrease)+" USD.";
                updatedlist[lenOfCentriod+2] = String.valueOf((double) Math.round(amountToIncrease));
            }
            else if(pendingAmount>0) {
                updatedlist[lenOfCentriod] = String.valueOf(creditBalance);
                updatedlist[lenOfCentriod + 1] = " The Purchaser has an average pending amount of " + Math.round(pendingAmount) + " USD and a paid amount of " + Math.round(paidAmount)+ " USD." +
                        " They are maintaining the credit balance at " + Math.round(creditBalance) + " USD. Therefore the model suggests modifying the credit balance as the new credit limit.";
                updatedlist[lenOfCentriod + 2] = "-1";
            }
            centriodDetails.set(Count,updatedlist);
            Count++;
        }

        return centriodDetails;


    }

    /**
     * Appends a suggested limit in local currency and the cluster's reason to every data row,
     * using the rule row whose label equals the row's last cell. It then adds both header labels
     * in the same order.
     */
    private List<String[]> setLimit(List<String[]> limitDataPerCluster,List<String[]> userData) throws MLException {
        int[]indicesOfLabels = convertToIntArray(getIndexofTheElementsInArrayOfString(userData,new String[]{"Transaction Currency",
                "Total Credit in USD","credit_balance","Exchange rate"}));
        int indexOfOldCredit = indicesOfLabels[1];
        int indexOfCreditBalance = indicesOfLabels[2];
        int indexOfExchangeRate = indicesOfLabels[3];
        List<String[]> userDataSubList = userData.subList(1,userData.size());
        int count = 0;
        for(String[] dataOfUser : userDataSubList)
        {
            int lenOfDataOfUser = dataOfUser.length;
            String[]updatedData = new String[lenOfDataOfUser+2];
            System.arraycopy(dataOfUser,0,updatedData,0,lenOfDataOfUser);
            // The last cell is the cluster label appended by dataPostProcess.
            String labelofclusterInUserData = dataOfUser[lenOfDataOfUser-1];
            for(String[] eachLimit: limitDataPerCluster)
            {
                int lenOfLimitData = eachLimit.length;
                // findLimit appended three cells after the label, so the label sits fourth from
                // the end, the reason second from the end and the increase last.
                String labelofclusterInClusterData = eachLimit[lenOfLimitData-4];
                if(labelofclusterInUserData.equals(labelofclusterInClusterData)) {
                    double exchangeRate = Double.parseDouble(dataOfUser[indexOfExchangeRate]);
                    // With "-1", credit_balance is divided by the exchange rate. Otherwise the
                    // increase is added to Total Credit in USD and the sum is divided by the rate.
                    // For old credit 10000, increase "4000.0" and rate 2, the result is "7000". A
                    // rate of 0 makes the division infinite, which Math.round turns into
                    // Long.MAX_VALUE.
                    updatedData[lenOfDataOfUser] = eachLimit[lenOfLimitData-1].equals("-1")?String.valueOf(Math.round((Double.parseDouble(dataOfUser[indexOfCreditBalance]))/exchangeRate)):
                            (eachLimit[lenOfLimitData-1].equals("0")?"0":String.valueOf(Math.round((Double.parseDouble(dataOfUser[indexOfOldCredit])+Double.parseDouble(eachLimit[lenOfLimitData-1]))/exchangeRate)));
                    updatedData[lenOfDataOfUser + 1] = eachLimit[lenOfLimitData - 2];
                    break;
                }
            }
        // A row whose label matches no rule row is still widened, but its two new cells stay null.
        userDataSubList.set(count, updatedData);
        count++;
        }
        // The second label is built from the already widened header, so the names come out in cell
        // order: suggested limit, then reason.
        String[] labels = addNewColumnLabel(userData,"suggestedCreditLimit");
        userData.set(0,labels);
        labels = addNewColumnLabel(userData,"reasonForOfferedLimit");
        userData.set(0,labels);
        return userData;
    }

}
