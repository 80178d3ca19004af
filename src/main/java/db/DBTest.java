/*
 * Stores one position record for user john, reads its sco id, path and point back through the
 * singleton, and prints the path as an indented tree.
 */
package db;

public class DBTest {
	public static void main (String[] args){
		DBAccess dba = DBAccessImplementation.getInstance();
		dba.storeLastSco("",
				 "MANIFEST-D2FC8B8B-D75F-EAB4-055E-F83698ED57EB",
				 "john",
				 "ITEM-C6BEB01B-255A-A280-2E0B-BA82F5A3C5EA",
				 "ORG-EE97748F-5B07-81CA-02DD-F8C53D4FB419 ITEM-CDB52BA7-6169-5DE4-E468-87BA1214AECD ITEM-36B590F2-E780-3E11-CA59-2123602D12AB",
				 "25.3547");
		String scoId = dba.getLastScoId("MANIFEST-D2FC8B8B-D75F-EAB4-055E-F83698ED57EB", "john");
		String path = dba.getScoPath(scoId);
		String scoPoint = dba.getScoPoint(scoId, "john");
		String[] splittedPath = path.split(" ");
		System.out.println("El último SCO es:");
		String indent = "";
		// Each branch prints two spaces deeper: three path ids print at indents 0, 2 and 4, which
		// leaves 6 for the sco.
		for(String branch : splittedPath) {
			System.out.println(indent+"-"+branch);
			indent += "  ";
		}
		System.out.println(indent+"-"+scoId);
		System.out.println("y el punto de reproducción es: "+scoPoint);
	}
}
