package elraVel;

/**
 * Węzeł modelu: rekord z bazy, obiekt urządzenia i jego tabela indeksów.
 */
public class PkkbNode {

	/**
	 * Tabela indeksów odczytana z urządzenia; pozycja spoza tabeli daje 0.
	 */
	public static class DataBlock {
		private int[] indexes = new int[0];

		public int getIndex(int nr) {
			return nr < indexes.length ? indexes[nr] : 0;
		}

		public void setIndexes(int[] indexes) {
			this.indexes = indexes;
		}
	}

	private final DbDevice dbDev;
	private final DataBlock dataBlock = new DataBlock();
	PkkbDevice pkDev;

	public PkkbNode(DbDevice dbDev) {
		this.dbDev = dbDev;
	}

	public DbDevice getDbDev() {
		return dbDev;
	}

	public DataBlock getDataBlock() {
		return dataBlock;
	}

	public PkkbDevice getPkDev() {
		return pkDev;
	}

	public void setPkDev(PkkbDevice pkDev) {
		this.pkDev = pkDev;
	}
}
